// Stand-in for the minified k_2 kept in Media3 Transformer's package: a request of the Google
// transport backend (the url, the apiKey or null, the requestBody), with an int setting in between.
package androidx.media3.transformer

class k_2(@JvmField val url: Any?, @JvmField val a: Int, @JvmField val apiKey: Any?, @JvmField val requestBody: Any?)
