// Stand-in for the minified Media3 Transformer m0_2: t is the "no time set" marker of its clock
// (C.TIME_UNSET).
package androidx.media3.transformer

object m0_2 {
    @JvmField
    val t = Long.MIN_VALUE + 1
}
