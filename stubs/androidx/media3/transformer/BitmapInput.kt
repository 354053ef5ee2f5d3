// Stand-in for a Media3 Transformer part: an input that takes bitmaps to export.
package androidx.media3.transformer

import android.graphics.Bitmap

fun interface BitmapInput {
    fun queueInputBitmap(bitmap: Bitmap)
}
