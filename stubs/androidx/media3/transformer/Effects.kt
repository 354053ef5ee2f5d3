// Stand-in for Media3 Transformer's Effects: audio processors and video effects of an edited item.
package androidx.media3.transformer

class Effects(audioProcessors: List<Any?>, videoEffects: List<Any?>)
