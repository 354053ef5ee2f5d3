/*
 * Starts and stops screen capture notifications for Flutter by registering one
 * ScreenCaptureListener on an activity. This only happens on API 34 and up; older versions just
 * get a success reply. The listener and the activity it was registered on are kept in object
 * fields, so stop unregisters from that same activity. Both calls always reply success, whatever
 * happened.
 */
package app.platform

import android.os.Build
import android.util.Log
import com.zalredex.messenger.app.MainActivity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object ScreenCaptureHandler {
    var eventSink: EventChannel.EventSink? = null
    private var captureCallback: ScreenCaptureListener? = null
    private var activity: MainActivity? = null

    fun handleCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "startListening" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // A repeated start while a callback is held does nothing, so at most one
                    // callback is registered.
                    if (captureCallback == null) {
                        val cb = ScreenCaptureListener()
                        try {
                            activity.registerScreenCaptureCallback(activity.mainExecutor, cb)
                            // The fields are set only after registration succeeds. A failure
                            // leaves captureCallback null, so the next start tries again.
                            captureCallback = cb
                            ScreenCaptureHandler.activity = activity
                        } catch (e: Exception) {
                            // Single diagnostic line with the exception class only.
                            Log.w("WivoChatCapture", "register failed: ${e.javaClass.simpleName}")
                        }
                    }
                }
                result.success(null)
            }
            "stopListening" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    val cb = captureCallback
                    if (cb != null) {
                        try {
                            ScreenCaptureHandler.activity?.unregisterScreenCaptureCallback(cb)
                        } catch (e: Exception) {
                            // unregister failures are ignored
                        }
                        // The fields are cleared even if unregistering threw.
                        captureCallback = null
                        ScreenCaptureHandler.activity = null
                    }
                }
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
