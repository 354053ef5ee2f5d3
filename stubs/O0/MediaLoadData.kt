// Stand-in for an obfuscated Media3 class: what a load produced (MediaLoadData): its
// [trackType], [trackFormat] and [trackSelectionData]. Written from its callers.
package O0

class MediaLoadData(@JvmField val trackType: Int, @JvmField val trackFormat: androidx.media3.common.Format?, @JvmField val trackSelectionData: Any?)
