package stats;

import androidx.media3.common.PlaybackException;

/** Playback metrics collected from the player's events. */
public final class MetricsTracker implements MetricsListener {
    /** The last error, until it is reported. */
    public PlaybackException pendingError;
    public int droppedFrames;
    public int playedFrames;
    /** The data type of the last load that finished. */
    public int loadDataType;
}
