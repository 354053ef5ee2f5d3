package app.platform

import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

/**
 * Done callback of a geocoder lookup (kind 1, the only kind built): hands the address list to the
 * main thread, where [DeferredCall] kind 0 replies it once for [sent].
 */
class ResultReply(
    private val sent: Ref.BooleanRef,
    private val result: MethodChannel.Result,
    kind: Int,
) : (Any?) -> Unit {
    override fun invoke(list: Any?) {
        GeocoderUtil.mainHandler.post(DeferredCall(sent, 0, result, list))
    }
}
