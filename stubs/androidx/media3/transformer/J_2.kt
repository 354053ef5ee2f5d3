// Stand-in for the minified Media3 Transformer J_2 (Effects): audio processors and video effects of
// an edited item.
package androidx.media3.transformer

class J_2(audioProcessors: List<Any?>, videoEffects: List<Any?>)
