// Stand-in for an obfuscated Media3 class: what a load produced (MediaLoadData): its track type
// [b], track format [c] and the track selection data [f]. Written from its callers.
package O0

class MediaLoadData(@JvmField val b: Int, @JvmField val c: androidx.media3.common.k_2?, @JvmField val f: Any?)
