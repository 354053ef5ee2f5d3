// Stand-in for Media3's HlsSampleStreamWrapper callback of an HLS period: c
// holds the playlist tracker (a PlaylistTracker) once there is one.
package androidx.media3.exoplayer.hls;

public final class HlsPeriodCallback {
    public final Holder c = new Holder();

    /** Holds one value. */
    public static final class Holder {
        public Object value;
    }
}
