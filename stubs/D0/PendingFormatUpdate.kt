// Stand-in for an obfuscated Media3 analytics class: a format change waiting to be reported by the
// metrics listener, with its [selectionReason], the [format] and the playback session [sessionId].
// Written from its callers.
package D0

class PendingFormatUpdate(@JvmField val selectionReason: Any?, @JvmField val format: androidx.media3.common.Format?, @JvmField val sessionId: String)
