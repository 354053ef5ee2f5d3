// Stand-in for Media3 Transformer's AudioEncoderSettings.Builder: the bit rate.
package androidx.media3.transformer

class AudioEncoderSettingsBuilder {
    @JvmField
    var bitrate = -1
}
