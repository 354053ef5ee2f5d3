// Stand-in for Media3's MediaSourceEventListener.EventDispatcher (obfuscated source.O_2): the
// window index (a) and media period (b) its events are about.
package androidx.media3.exoplayer.source;

public final class O_2 {
    public final int a;
    public final PeriodId b;

    public O_2(int windowIndex, PeriodId mediaPeriodId) {
        this.a = windowIndex;
        this.b = mediaPeriodId;
    }
}
