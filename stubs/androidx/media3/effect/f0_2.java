// Stand-in for Media3 effect's Presentation (obfuscated f0_2): output size of a video.
package androidx.media3.effect;

/** Resizes frames to width by height; -1 keeps the aspect ratio on that side. */
public final class f0_2 {
    public final int width;
    public final int height;
    public final boolean fit;

    public f0_2(int width, int height, boolean fit) {
        this.width = width;
        this.height = height;
        this.fit = fit;
    }
}
