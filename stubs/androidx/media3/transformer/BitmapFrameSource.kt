// Stand-in for a Media3 Transformer part: a bitmap source whose frames go to c
// (c.a(bitmap, presentation time)).
package androidx.media3.transformer

import android.graphics.Bitmap

class BitmapFrameSource(@JvmField val c: Sink) {
    /** Takes one bitmap frame with its timestamp. */
    fun interface Sink {
        fun a(bitmap: Bitmap, timestamp: Any?)
    }
}
