package app.platform

import android.util.Log
import androidx.media3.effect.DeferredTask
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean
import app.platform.WakeCallFallback.mainHandler
import app.platform.WakeCallFallback.runFallbackOnce
import app.wake.PluginFallback

/**
 * [MethodChannel.Result] for the main engine's reply to a call wake:
 *   - error / notImplemented       -> fallback
 *   - any reply other than true    -> fallback ("declined")
 *   - true                         -> delivered; done
 *
 * Every reply first removes the pending [timeoutRunnable].
 */
internal class WakeCallResult(
    private val timeoutRunnable: DeferredTask,
    private val delivered: AtomicBoolean,
    private val resultCallback: PluginFallback,
) : MethodChannel.Result {

    override fun success(result: Any?) {
        // Each reply removes the pending timeout first, so the timeout cannot also run once a
        // reply has come in.
        mainHandler.removeCallbacks(timeoutRunnable)
        // Only the Boolean true counts as delivered; null, false or any other value falls back as
        // declined.
        when (result) {
            true -> {
                // Only the first claim of the shared flag logs delivery, so a repeated true reply
                // logs nothing.
                if (delivered.compareAndSet(false, true)) {
                    Log.i("WivoFcmWake", "call wake delivered to main engine")
                }
            }
            else -> runFallbackOnce(delivered, resultCallback, "declined")
        }
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        mainHandler.removeCallbacks(timeoutRunnable)
        runFallbackOnce(delivered, resultCallback, "error")
    }

    override fun notImplemented() {
        mainHandler.removeCallbacks(timeoutRunnable)
        runFallbackOnce(delivered, resultCallback, "notImplemented")
    }
}
