// Stand-in for the minified Media3 Transformer f_2 (AudioEncoderSettings): the audio bit rate.
package androidx.media3.transformer

class f_2(bitrate: Int)
