// Stand-in for Media3's DefaultHlsPlaylistTracker: bundles.byUrl maps each playlist url to its bundle (MediaPlaylistBundle).
package androidx.media3.exoplayer.hls;

import android.net.Uri;

import java.util.HashMap;

public final class PlaylistTracker {
    public final Bundles bundles = new Bundles();

    /** The playlist bundles by url. */
    public static final class Bundles {
        public final HashMap<Uri, Object> byUrl = new HashMap<>();
    }
}
