// Stand-in for the minified Media3 Transformer d0: a bitmap source whose frames go to c
// (c.a(bitmap, presentation time)).
package androidx.media3.transformer

import android.graphics.Bitmap

class d0(@JvmField val c: Sink) {
    /** Takes one bitmap frame with its timestamp. */
    fun interface Sink {
        fun a(bitmap: Bitmap, timestamp: Any?)
    }
}
