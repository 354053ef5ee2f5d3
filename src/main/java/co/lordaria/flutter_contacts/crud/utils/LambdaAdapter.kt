/*
 * Adapts a one-argument function per case: negating its result, turning a null result into an
 * empty string, or converting an Int, zoom ratio or barcode list before the call and then
 * returning Unit.
 */
package co.lordaria.flutter_contacts.crud.utils

import androidx.camera.core.ZoomState

import com.google.mlkit.vision.barcode.common.Barcode

import dev.renravex.mobile_scanner.BarcodeMapper

/** Wraps [delegate], adapting its argument or result as selected by [caseIndex]. */
class LambdaAdapter(
    @JvmField val caseIndex: Int,
    @JvmField val delegate: (Any?) -> Any?
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            // Any result other than true, including null, yields true.
            0 -> delegate.invoke(p1) != true
            1 -> delegate.invoke(p1) as String? ?: ""
            2 -> {
                delegate.invoke(p1 as Int)
                Unit
            }
            3 -> {
                delegate.invoke((p1 as ZoomState).getZoomRatio().toDouble())
                Unit
            }
            else -> {
                // Each barcode becomes a map before the list is passed on, so entries must be
                // non-null.
                delegate.invoke((p1 as List<Barcode?>).map { BarcodeMapper.toMap(it!!) })
                Unit
            }
        }
    }
}
