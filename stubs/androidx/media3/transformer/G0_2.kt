// Stand-in for the minified Media3 Transformer G0_2 (VideoEncoderSettings.Builder): a is the bit
// rate, a() builds the settings.
package androidx.media3.transformer

class G0_2 {
    @JvmField
    var a = -1

    fun a(): Settings = Settings(a)

    /** Video encoder settings; -1 leaves the bit rate to the encoder. */
    class Settings(bitrate: Int)
}
