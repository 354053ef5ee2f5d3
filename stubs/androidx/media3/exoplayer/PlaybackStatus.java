// Stand-in for Media3's PlaybackInfo: the timeline (a), the playing period (b) and positions (d, s) of a player.
package androidx.media3.exoplayer;

import androidx.media3.common.PeriodTimeline;
import androidx.media3.exoplayer.source.PeriodId;

public final class PlaybackStatus {
    public final PeriodTimeline a;
    public final PeriodId b;
    /** Requested content position, ms. */
    public final long d;
    /** Current position, ms. */
    public final long s;

    public PlaybackStatus(PeriodTimeline timeline, PeriodId periodId, long requestedPositionMs, long positionMs) {
        this.a = timeline;
        this.b = periodId;
        this.d = requestedPositionMs;
        this.s = positionMs;
    }
}
