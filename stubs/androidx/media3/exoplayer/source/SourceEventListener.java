// Stand-in for Media3's MediaSourceEventListener.
package androidx.media3.exoplayer.source;

public interface SourceEventListener {
    /** A load's media data of the given window and period (null outside a period). */
    void c(int windowIndex, PeriodId mediaPeriodId, Object mediaLoadData);
}
