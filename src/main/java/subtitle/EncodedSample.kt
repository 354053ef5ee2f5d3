package subtitle

/**
 * Cues encoded as one sample starting at [start] (microseconds).
 */
class EncodedSample(start: Long, bytes: ByteArray)
