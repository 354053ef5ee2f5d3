// Stand-in for an obfuscated Media3 analytics class: a format change waiting to be reported by the
// metrics listener, with its reason/data [a], the format [b] and the playback session [c]. Written
// from its callers.
package D0

class PendingFormatUpdate(@JvmField val a: Any?, @JvmField val b: androidx.media3.common.k_2?, @JvmField val c: String)
