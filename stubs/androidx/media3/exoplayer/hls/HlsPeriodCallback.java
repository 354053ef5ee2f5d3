// Stand-in for Media3's HlsSampleStreamWrapper callback of an HLS period: playlistTracker
// holds the playlist tracker (a PlaylistTracker) once there is one.
package androidx.media3.exoplayer.hls;

public final class HlsPeriodCallback {
    public final Holder playlistTracker = new Holder();

    /** Holds one value. */
    public static final class Holder {
        public Object value;
    }
}
