/*
 * Declares lookups keyed by segment number (location, offset, timestamp and snapped position) and
 * lookups taking a period duration and the current Unix time in microseconds. It also declares a
 * readiness flag and a position.
 */
package segments;

import source.SegmentLocation;

/** The segments of a media representation and their timing. */
public interface SegmentIndex {
    SegmentLocation getFrame(long segmentNum);

    long getLatency(long timeUs, long periodDurationUs);

    long getUnsetTimestamp(long segmentNum, long periodDurationUs);

    long getBufferedPosition(long periodDurationUs, long nowUnixTimeUs);

    long adjustTimestamp(long periodDurationUs);

    long getRate(long periodDurationUs, long nowUnixTimeUs);

    long getOffset(long segmentNum);

    boolean isReady();

    long getPosition();

    long snapPosition(long segmentNum, long periodDurationUs);
}
