package subtitle

/**
 * Cues encoded as one sample starting at [start] (microseconds).
 */
class EncodedSample(val start: Long, val bytes: ByteArray)
