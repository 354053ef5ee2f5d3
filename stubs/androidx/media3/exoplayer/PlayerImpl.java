// Stand-in for Media3's ExoPlayerImpl: the player's playback info and the
// bookkeeping of pending playback info updates.
package androidx.media3.exoplayer;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlayerApi;
import androidx.media3.common.PeriodTimeline;

import java.util.ArrayList;
import java.util.Collections;

public class PlayerImpl implements PlayerApi {
    /** Playback info updates still pending. */
    public int pendingOperationAcks;
    /** Reason of the latest reported discontinuity. */
    public int pendingDiscontinuityReason;
    /** Whether a discontinuity is pending in the current batch. */
    public boolean pendingDiscontinuity;
    /** The playback info applied last. */
    public PlaybackStatus playbackInfo = new PlaybackStatus(new PeriodTimeline(Collections.emptyList()), null, 0L, 0L);
    /** Media item index used while the timeline is empty, -1 for none. */
    public int maskingWindowIndex = -1;
    /** Position (ms) used while the timeline is empty. */
    public long maskingWindowPositionMs;
    /** The playlist items' snapshots (PlaylistItemSnapshot), in order. */
    public final ArrayList<Object> playlistItemSnapshots = new ArrayList<>();
    /** Shared period, filled by timeline lookups. */
    public final PeriodTimeline.Period period = new PeriodTimeline.Period();
    /** Index of the period being played. */
    public int periodIndex;
    /** The current media item's metadata. */
    public MediaMetadata mediaMetadata = MediaMetadata.EMPTY;
    /** Analytics of this player. */
    public final Analytics analytics = new Analytics();

    /** Discontinuity of the latest applied update: reason, position (ms) and item index. */
    public int lastDiscontinuityReason = -1;
    public long lastDiscontinuityPositionMs;
    public int lastDiscontinuityItemIndex = -1;

    /** The current timeline. */
    public PeriodTimeline getCurrentTimeline() {
        return playbackInfo.timeline;
    }

    /** The current media item index. */
    public int getCurrentMediaItemIndex() {
        return playbackInfo.timeline.isEmpty() ? Math.max(maskingWindowIndex, 0) : periodIndex;
    }

    /** Applies a new playback info, with the discontinuity it brings, if any. */
    public void updatePlaybackInfo(PlaybackStatus playbackInfo, int timelineChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityPositionMs, int discontinuityItemIndex,
            boolean repeatCurrentMediaItem) {
        this.playbackInfo = playbackInfo;
        if (positionDiscontinuity) {
            lastDiscontinuityReason = discontinuityReason;
            lastDiscontinuityPositionMs = discontinuityPositionMs;
            lastDiscontinuityItemIndex = discontinuityItemIndex;
        }
    }

    /** Analytics of a player: where its playback trace goes. */
    public static final class Analytics {
        public final Traceback traceback = new Traceback();
    }

    /** The metrics service playback traces are reported to, once attached. */
    public static final class Traceback {
        public Object service;

        public void attach(Object metricsService) {
            this.service = metricsService;
        }
    }
}
