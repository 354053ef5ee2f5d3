package app.dispatch

import androidx.media3.common.Z_2
import androidx.media3.common.f0_2
import androidx.media3.exoplayer.F_2
import androidx.media3.exoplayer.source.I_2
import com.google.common.collect.ImmutableList

/**
 * Tracks the queue of media periods a player is going through, for analytics: the whole [queue],
 * its [head], the [selected] (reading) period and the [current] (playing) one, and the timeline
 * each of them was last seen in.
 */
class PeriodTracker {
    var queue: ImmutableList<*> = ImmutableList.of<I_2>()
    var head: I_2? = null
    var selected: I_2? = null
    var current: I_2? = null
    val period = f0_2.Period()

    /** Timeline of each tracked period, as of the last [refresh]. */
    private val timelines = HashMap<I_2, f0_2>()

    /** Keeps the new [timeline] for every tracked period that is still part of it. */
    fun refresh(timeline: f0_2) {
        timelines.clear()
        val tracked = queue.filterIsInstance<I_2>() + listOfNotNull(head, selected, current)
        for (id in tracked) {
            val found = runCatching { timeline.g(id.a, f0_2.Period()) }.isSuccess
            if (found) timelines[id] = timeline
        }
    }

    companion object {
        /**
         * Finds the period of [queue] the player is playing now: the one whose uid is the uid of
         * the player's current period. With an empty queue that is [head] when it matches.
         */
        fun findCurrent(player: Z_2, queue: ImmutableList<*>, head: I_2?, period: f0_2.Period): I_2? {
            val exoPlayer = player as F_2
            val timeline = exoPlayer.w()
            if (timeline.p()) return null
            val uid = timeline.getPeriod(exoPlayer.periodIndex, period).a
            val match = queue.filterIsInstance<I_2>().firstOrNull { it.a == uid }
            if (match != null) return match
            return if (queue.isEmpty() && head != null && head.a == uid) head else null
        }
    }
}
