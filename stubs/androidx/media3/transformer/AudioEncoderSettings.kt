// Stand-in for Media3 Transformer's AudioEncoderSettings: the audio bit rate.
package androidx.media3.transformer

class AudioEncoderSettings(bitrate: Int)
