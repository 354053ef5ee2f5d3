// Stand-in for the minified Media3 Transformer u0_2: an input that takes bitmaps to export (i).
package androidx.media3.transformer

import android.graphics.Bitmap

fun interface u0_2 {
    fun i(bitmap: Bitmap)
}
