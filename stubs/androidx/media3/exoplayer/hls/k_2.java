// Stand-in for Media3's HlsMediaChunk (obfuscated hls.k_2): z is the url of the playlist it came from.
package androidx.media3.exoplayer.hls;

import android.net.Uri;

public final class k_2 {
    public final Uri z;

    public k_2(Uri playlistUrl) {
        this.z = playlistUrl;
    }
}
