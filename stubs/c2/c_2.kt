// Stand-in for an obfuscated plugin base class (c2.c_2): a delegate bound to its activity (a) that
// answers method calls (d). Written from its callers.
package c2

import android.app.Activity
import io.flutter.plugin.common.MethodChannel

abstract class c_2(@JvmField val a: Activity) {
    /** Replies [value] to the pending call. */
    fun d(result: MethodChannel.Result, value: Any?) {
        result.success(value)
    }
}
