// Stand-in for Media3's ExoPlayerImpl.MediaSourceHolderSnapshot: one playlist item and its current timeline.
package androidx.media3.exoplayer;

import androidx.media3.common.PeriodTimeline;

public final class PlaylistItemSnapshot {
    public PeriodTimeline timeline;
}
