// Stand-in for an obfuscated plugin base class: a delegate bound to its [activity] that
// answers method calls ([reply]). Written from its callers.
package c2

import android.app.Activity
import io.flutter.plugin.common.MethodChannel

abstract class ActivityDelegate(@JvmField val activity: Activity) {
    /** Replies [value] to the pending call. */
    fun reply(result: MethodChannel.Result, value: Any?) {
        result.success(value)
    }
}
