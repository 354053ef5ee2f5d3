// Stand-in for Media3 Transformer's VideoEncoderSettings.Builder: the bit rate; build() builds the
// settings.
package androidx.media3.transformer

class VideoEncoderSettingsBuilder {
    @JvmField
    var bitrate = -1

    fun build(): Settings = Settings(bitrate)

    /** Video encoder settings; -1 leaves the bit rate to the encoder. */
    class Settings(bitrate: Int)
}
