// Stand-in for Media3 Transformer's EncoderUtil (encoder utilities): h says whether a codec can
// take the MIME type.
package androidx.media3.transformer

import android.media.MediaCodecInfo

object EncoderUtil {
    /** The format's finer limits are left to the codec; the MIME type must be one it lists. */
    @JvmStatic
    fun h(info: MediaCodecInfo, mimeType: String, format: Any?): Boolean =
        info.supportedTypes.any { it.equals(mimeType, ignoreCase = true) }
}
