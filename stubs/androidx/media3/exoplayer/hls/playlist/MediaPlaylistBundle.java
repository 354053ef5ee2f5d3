// Stand-in for Media3's HLS media playlist bundle: loadPlaylist asks for the playlist to be loaded again.
package androidx.media3.exoplayer.hls.playlist;

public final class MediaPlaylistBundle {
    /** Set when a reload was asked for, with whether delta updates may be used. */
    public boolean reloadRequested;
    public boolean allowDeltaUpdates;

    public void loadPlaylist(boolean allowDeltaUpdates) {
        this.reloadRequested = true;
        this.allowDeltaUpdates = allowDeltaUpdates;
    }
}
