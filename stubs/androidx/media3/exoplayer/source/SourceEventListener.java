// Stand-in for Media3's MediaSourceEventListener.
package androidx.media3.exoplayer.source;

public interface SourceEventListener {
    /** The format of the media data of the given window and period changed (period null outside a period). */
    void onDownstreamFormatChanged(int windowIndex, PeriodId mediaPeriodId, Object mediaLoadData);
}
