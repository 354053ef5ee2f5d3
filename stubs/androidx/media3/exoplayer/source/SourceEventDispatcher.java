// Stand-in for Media3's MediaSourceEventListener.EventDispatcher: the
// window index and media period its events are about.
package androidx.media3.exoplayer.source;

public final class SourceEventDispatcher {
    public final int windowIndex;
    public final PeriodId mediaPeriodId;

    public SourceEventDispatcher(int windowIndex, PeriodId mediaPeriodId) {
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }
}
