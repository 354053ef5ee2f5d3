// Stand-in for a Media3 Transformer part: a bitmap source whose frames go to its sink
// (sink.queueInputBitmap(bitmap, presentation times)).
package androidx.media3.transformer

import android.graphics.Bitmap

class BitmapFrameSource(@JvmField val sink: Sink) {
    /** Takes one bitmap frame with its timestamp. */
    fun interface Sink {
        fun queueInputBitmap(bitmap: Bitmap, timestamp: Any?)
    }
}
