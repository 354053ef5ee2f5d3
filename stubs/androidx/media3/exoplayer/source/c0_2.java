// Stand-in for Media3's ProgressiveMediaPeriod (obfuscated source.c0_2): C takes the stream's seek information once read.
package androidx.media3.exoplayer.source;

public final class c0_2 {
    /** The seek information last set, null before. */
    public Object seekInfo;

    public void C(Object info) {
        this.seekInfo = info;
    }
}
