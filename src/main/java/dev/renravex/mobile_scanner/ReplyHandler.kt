/*
 * Adapts a Flutter method-channel result into a one-argument function: the kind chosen at
 * construction decides whether the value is sent straight to the result or handed to a task posted
 * on the main looper.
 */
package dev.renravex.mobile_scanner

import android.os.Handler
import android.os.Looper
import androidx.media3.common.WarningLog
import androidx.media3.effect.DeferredTask
import com.google.android.play.core.integrity.StandardIntegrityManager
import io.flutter.plugin.common.MethodChannel
import scanner.ScanOutcome

class ReplyHandler(val result: MethodChannel.Result, val kind: Int) : (Any?) -> Any {
    override fun invoke(o: Any?): Any {
        when (kind) {
            // Kinds 0 and 1 do not reply here; they queue a task on the main looper, so the call
            // returns before that task runs.
            0 -> Handler(Looper.getMainLooper()).post(DeferredTask(19, result, o as ScanOutcome))
            1 -> Handler(Looper.getMainLooper()).post(DeferredTask(21, o as Exception, result))
            2 -> result.success(o as String)
            3 -> result.success(o as String)
            4 -> {
                val granted = o as Boolean
                // A failed reply is only logged.
                try { result.success(granted) } catch (e: Exception) {
                    WarningLog.warn(e, "requestDismissKeyguard reply: ", "AppCall")
                }
            }
            else -> {
                // The cast is a type check only: any other type throws ClassCastException and
                // success is never sent.
                o as StandardIntegrityManager.StandardIntegrityTokenProvider
                result.success(true)
            }
        }
        return Unit
    }
}
