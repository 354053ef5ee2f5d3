// Stand-in for Media3's HlsMediaChunk: playlistUrl is the url of the playlist it came from.
package androidx.media3.exoplayer.hls;

import android.net.Uri;

public final class HlsMediaChunk {
    public final Uri playlistUrl;

    public HlsMediaChunk(Uri playlistUrl) {
        this.playlistUrl = playlistUrl;
    }
}
