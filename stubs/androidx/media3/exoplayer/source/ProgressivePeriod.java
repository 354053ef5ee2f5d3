// Stand-in for Media3's ProgressiveMediaPeriod: setSeekInfo takes the stream's seek information once read.
package androidx.media3.exoplayer.source;

public final class ProgressivePeriod {
    /** The seek information last set, null before. */
    public Object seekInfo;

    public void setSeekInfo(Object info) {
        this.seekInfo = info;
    }
}
