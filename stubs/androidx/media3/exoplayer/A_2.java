// Stand-in for Media3's ExoPlayerImpl listener of its components (obfuscated exoplayer.A_2): a is its player.
package androidx.media3.exoplayer;

public final class A_2 {
    public final F_2 a;

    public A_2(F_2 player) {
        this.a = player;
    }
}
