package app.dispatch

import androidx.media3.common.PlayerApi
import androidx.media3.common.PeriodTimeline
import androidx.media3.exoplayer.PlayerImpl
import androidx.media3.exoplayer.source.PeriodId
import com.google.common.collect.ImmutableList

/**
 * Tracks the queue of media periods a player is going through, for analytics: the whole [queue],
 * its [head], the [selected] (reading) period and the [current] (playing) one, and the timeline
 * each of them was last seen in.
 */
class PeriodTracker {
    var queue: ImmutableList<*> = ImmutableList.of<PeriodId>()
    var head: PeriodId? = null
    var selected: PeriodId? = null
    var current: PeriodId? = null
    val period = PeriodTimeline.Period()

    /** Timeline of each tracked period, as of the last [refresh]. */
    private val timelines = HashMap<PeriodId, PeriodTimeline>()

    /** Keeps the new [timeline] for every tracked period that is still part of it. */
    fun refresh(timeline: PeriodTimeline) {
        timelines.clear()
        val tracked = queue.filterIsInstance<PeriodId>() + listOfNotNull(head, selected, current)
        for (id in tracked) {
            val found = runCatching { timeline.getPeriodByUid(id.periodUid, PeriodTimeline.Period()) }.isSuccess
            if (found) timelines[id] = timeline
        }
    }

    companion object {
        /**
         * Finds the period of [queue] the player is playing now: the one whose uid is the uid of
         * the player's current period. With an empty queue that is [head] when it matches.
         */
        fun findCurrent(player: PlayerApi, queue: ImmutableList<*>, head: PeriodId?, period: PeriodTimeline.Period): PeriodId? {
            val exoPlayer = player as PlayerImpl
            val timeline = exoPlayer.getCurrentTimeline()
            if (timeline.isEmpty()) return null
            val uid = timeline.getPeriod(exoPlayer.periodIndex, period).uid
            val match = queue.filterIsInstance<PeriodId>().firstOrNull { it.periodUid == uid }
            if (match != null) return match
            return if (queue.isEmpty() && head != null && head.periodUid == uid) head else null
        }
    }
}
