package ongoing

import com.zalredex.messenger.app.WivoSfuCallService
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Dart bridge of the ongoing-call service on `wivo/ongoing_call`: it answers Dart's questions
 * about the service and reports the notification's hang-up action to Dart.
 */
class OngoingCallHandler(
    private val channel: MethodChannel,
    kind: Int,
) : MethodChannel.MethodCallHandler {

    init {
        // Nothing else sets a handler on this channel, so the bridge takes Dart's calls itself.
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // True while the call service runs for any flow.
            "isRunning" -> result.success(WivoSfuCallService.instance != null)
            else -> result.notImplemented()
        }
    }

    /**
     * Tells Dart the user tapped hang-up on the ongoing-call notification.
     */
    fun hangUp() {
        channel.invokeMethod("hangUp", mapOf("flows" to WivoSfuCallService.activeFlows.toList()))
    }
}
