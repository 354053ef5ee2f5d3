package app.platform

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

/**
 * Failure side of `wivo/device_attestation` "requestToken" (kind 1, the only kind built): a failed
 * provider preparation or token request replies null, unless [replied] shows an answer went out.
 */
class FailureReplyListener(
    private val replied: Ref.BooleanRef,
    private val result: MethodChannel.Result,
    kind: Int,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.w("WivoAttest", "requestToken failed: $e")
        if (!replied.element) {
            replied.element = true
            // Null is what Dart already gets when no token can be asked for (empty hash).
            result.success(null)
        }
    }
}
