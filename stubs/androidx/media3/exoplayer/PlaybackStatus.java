// Stand-in for Media3's PlaybackInfo: the timeline, the playing period and positions of a player.
package androidx.media3.exoplayer;

import androidx.media3.common.PeriodTimeline;
import androidx.media3.exoplayer.source.PeriodId;

public final class PlaybackStatus {
    public final PeriodTimeline timeline;
    public final PeriodId periodId;
    /** Requested content position, ms. */
    public final long requestedContentPositionMs;
    /** Current position, ms. */
    public final long positionMs;

    public PlaybackStatus(PeriodTimeline timeline, PeriodId periodId, long requestedContentPositionMs, long positionMs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.requestedContentPositionMs = requestedContentPositionMs;
        this.positionMs = positionMs;
    }
}
