package app.avatar

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * `wivo/fcm_wake_hold`: Dart tells the running FCM wake services how its handling of a wake goes.
 * "start" asks the wake service to hold on while Dart drains; "done" with {"status": "ok" |
 * "failed" | ...} ends the hold (and the retry job). Replies true when a service took the event.
 * Kind 0 is the only kind built.
 */
class WakeHoldCallHandler(kind: Int) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "start", "done" -> {
                val status = (call.arguments as? Map<*, *>)?.get("status") as? String
                result.success(AvatarListenerHub.notifyListeners(call.method, status))
            }
            else -> result.notImplemented()
        }
    }
}
