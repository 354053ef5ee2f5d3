package share

import androidx.camera.camera2.internal.compat.DeferredCallRunnable
import app.platform.ShareIntake
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Dart's side of `wivo/share_intake`: after "shareReady" Dart fetches the pending share, whose
 * files are copied into the cache off the main thread; Dart also sets the share-target
 * shortcuts.
 */
class ShareChannelHandler(kind: Int) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPendingShare" -> {
                val intent = ShareIntake.pendingIntent
                val ctx = ShareIntake.appContext
                if (intent == null || ctx == null) {
                    result.success(null)
                    return
                }
                // Taken once: a second fetch, or a retried shareReady, finds nothing pending.
                ShareIntake.pendingIntent = null
                // Copying can take long for large files, so it runs on its own thread and replies
                // on the main thread.
                Thread(DeferredCallRunnable(ctx, intent, AtomicBoolean(false), result, 7), "wivo-share-read").start()
            }
            "setShareTargets" -> {
                val targets = call.argument<List<Map<String, Any?>>>("targets") ?: emptyList()
                ShareIntake.pushShareTargets(targets)
                result.success(null)
            }
            "clearShareTargets" -> {
                ShareIntake.clearShortcuts()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
