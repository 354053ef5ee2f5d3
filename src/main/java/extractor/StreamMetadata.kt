package extractor

/**
 * What a stream's header says about its audio: the [sampleRate] in Hz and how many samples the
 * stream holds in all.
 */
data class StreamMetadata(val sampleRate: Int, val totalSamples: Long)
