// Stand-in for the google_mlkit_selfie_segmentation plugin's reply steps (the Flutter plugin is not served).
package com.google_mlkit_selfie_segmentation

import com.google.mlkit.vision.segmentation.SegmentationMask
import io.flutter.plugin.common.MethodChannel

/** Replies of the selfie-segmentation call. */
object SelfieSegmenter {
    /** Failure of the segmentation. */
    fun replyError(result: MethodChannel.Result, e: Exception) {
        result.error("Selfie segmentation failed", e.toString(), null)
    }

    /** The mask as {"width", "height", "confidences"}; null when there is none. */
    fun replyMask(result: MethodChannel.Result, mask: SegmentationMask?) {
        if (mask == null) {
            result.success(null)
            return
        }
        val floats = mask.buffer.duplicate().apply { rewind() }.asFloatBuffer()
        val confidences = FloatArray(floats.remaining()).also { floats.get(it) }
        result.success(mapOf("width" to mask.width, "height" to mask.height, "confidences" to confidences.toList()))
    }
}
