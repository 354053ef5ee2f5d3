package extractor

/**
 * Turns a time in microseconds into a position of the stream, such as a sample index.
 */
interface TimestampConverter {
    fun convert(timeUs: Long): Long
}
