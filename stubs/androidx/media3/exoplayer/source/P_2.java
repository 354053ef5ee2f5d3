// Stand-in for Media3's MediaSourceEventListener (obfuscated source.P_2).
package androidx.media3.exoplayer.source;

public interface P_2 {
    /** A load's media data of the given window and period (null outside a period). */
    void c(int windowIndex, PeriodId mediaPeriodId, Object mediaLoadData);
}
