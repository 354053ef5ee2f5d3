// Stand-in for Media3's MediaSourceEventListener.EventDispatcher: the
// window index (a) and media period (b) its events are about.
package androidx.media3.exoplayer.source;

public final class SourceEventDispatcher {
    public final int a;
    public final PeriodId b;

    public SourceEventDispatcher(int windowIndex, PeriodId mediaPeriodId) {
        this.a = windowIndex;
        this.b = mediaPeriodId;
    }
}
