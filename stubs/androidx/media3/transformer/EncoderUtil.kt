// Stand-in for Media3 Transformer's EncoderUtil (encoder utilities): canEncode says whether a codec
// can take the MIME type.
package androidx.media3.transformer

import android.media.MediaCodecInfo

object EncoderUtil {
    /** The color info's finer limits are left to the codec; the MIME type must be one it lists. */
    @JvmStatic
    fun canEncode(info: MediaCodecInfo, mimeType: String, colorInfo: Any?): Boolean =
        info.supportedTypes.any { it.equals(mimeType, ignoreCase = true) }
}
