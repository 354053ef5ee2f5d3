// Stand-in for a Media3 Transformer part: an input that takes bitmaps to export (i).
package androidx.media3.transformer

import android.graphics.Bitmap

fun interface BitmapInput {
    fun i(bitmap: Bitmap)
}
