/*
 * Swallows successful replies and calls ShareIntake.scheduleRetry when the channel reports an
 * error or no implementation.
 */
package app.platform

import io.flutter.plugin.common.MethodChannel

class ChannelResultAdapter : MethodChannel.Result {
    override fun success(result: Any?) = Unit
    override fun error(code: String, msg: String?, det: Any?) = ShareIntake.scheduleRetry()
    override fun notImplemented() = ShareIntake.scheduleRetry()
}
