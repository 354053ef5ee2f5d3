package subtitle

import androidx.media3.common.text.Cue

/**
 * Cues shown together from [startTime] for [duration] until [endTime], all in microseconds.
 */
class TimedCues(
    val cues: List<Cue>,
    val startTime: Long,
    val duration: Long,
) {
    val endTime: Long
        get() = startTime + duration
}
