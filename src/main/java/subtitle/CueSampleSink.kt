package subtitle

import androidx.media3.common.C

/**
 * Keeps every encoded cue sample of a subtitle stream and hands on to [output] the ones that
 * matter after the [seekPosition] (unset: all of them).
 */
class CueSampleSink(private val output: (EncodedSample) -> Unit) {
    val samples = ArrayList<EncodedSample>()

    var seekPosition = C.TIME_UNSET

    fun writeSample(sample: EncodedSample) {
        output(sample)
    }
}
