// Stand-in for the minified Media3 Transformer o0_2 (ProgressHolder): the export progress in percent (a).
package androidx.media3.transformer

class o0_2 {
    @JvmField
    var a = 0
}
