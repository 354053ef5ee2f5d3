// Stand-in for the minified k_2 kept in Media3 Transformer's package: a request of the Google
// transport backend (b the URL, c the API key or null, d the body), with an int setting in between.
package androidx.media3.transformer

class k_2(@JvmField val b: Any?, @JvmField val a: Int, @JvmField val c: Any?, @JvmField val d: Any?)
