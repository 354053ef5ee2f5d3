// Stand-in for an obfuscated helper of the mobile_scanner plugin (dev.renravex fork): the barcode
// to map conversion sent to the Dart side. Written from its callers.
package dev.renravex.mobile_scanner

import com.google.mlkit.vision.barcode.common.Barcode

object BarcodeMapper {

    /** One scanned barcode as the Dart side reads it, for example {rawValue: "https://...", format: 256}. */
    @JvmStatic
    fun toMap(barcode: Barcode): Map<String, Any?> = mapOf(
        "rawValue" to barcode.rawValue,
        "rawBytes" to barcode.rawBytes,
        "displayValue" to barcode.displayValue,
        "format" to barcode.format,
        "type" to barcode.valueType,
        "corners" to barcode.cornerPoints?.map { mapOf("x" to it.x.toDouble(), "y" to it.y.toDouble()) },
    )
}
