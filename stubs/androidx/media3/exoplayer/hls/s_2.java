// Stand-in for Media3's HlsSampleStreamWrapper callback of an HLS period (obfuscated hls.s_2): c
// holds the playlist tracker (an m_2) once there is one.
package androidx.media3.exoplayer.hls;

public final class s_2 {
    public final Holder c = new Holder();

    /** Holds one value. */
    public static final class Holder {
        public Object value;
    }
}
