package co.lordaria.flutter_contacts.crud.utils

import app.platform.FailureReplyListener
import com.google.android.play.core.integrity.StandardIntegrityManager
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

/**
 * `wivo/device_attestation` "requestToken" (kind 2, the only kind the app builds): once the token
 * provider is ready, asks it for a token bound to [requestHash] and replies the token string.
 * [replied] is shared with the failure listeners, so the call is answered exactly once.
 */
class IntegrityTokenRequester(
    private val requestHash: String,
    kind: Int,
    private val replied: Ref.BooleanRef,
    private val result: MethodChannel.Result,
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val provider = o as StandardIntegrityManager.StandardIntegrityTokenProvider
        provider
            .request(
                StandardIntegrityManager.StandardIntegrityTokenRequest.builder()
                    .setRequestHash(requestHash)
                    .build(),
            )
            .addOnSuccessListener { token ->
                if (!replied.element) {
                    replied.element = true
                    result.success(token.token())
                }
            }
            .addOnFailureListener(FailureReplyListener(replied, result, 1))
    }
}
