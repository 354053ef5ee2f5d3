// Stand-in for Media3's ExoPlayerImpl listener of its components, for its player.
package androidx.media3.exoplayer;

public final class PlayerComponentListener {
    public final PlayerImpl player;

    public PlayerComponentListener(PlayerImpl player) {
        this.player = player;
    }
}
