// Stand-in for the minified Media3 Transformer e_2 (AudioEncoderSettings.Builder): a is the bit rate.
package androidx.media3.transformer

class e_2 {
    @JvmField
    var a = -1
}
