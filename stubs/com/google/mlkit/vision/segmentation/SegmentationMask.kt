// Stand-in for ML Kit's selfie-segmentation mask (the segmentation-selfie artifact is not served).
package com.google.mlkit.vision.segmentation

import java.nio.ByteBuffer

/** Per-pixel foreground confidences, one float per pixel, row by row. */
class SegmentationMask(val buffer: ByteBuffer, val width: Int, val height: Int)
