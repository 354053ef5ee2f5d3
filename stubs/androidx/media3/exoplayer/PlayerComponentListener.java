// Stand-in for Media3's ExoPlayerImpl listener of its components: a is its player.
package androidx.media3.exoplayer;

public final class PlayerComponentListener {
    public final PlayerImpl a;

    public PlayerComponentListener(PlayerImpl player) {
        this.a = player;
    }
}
