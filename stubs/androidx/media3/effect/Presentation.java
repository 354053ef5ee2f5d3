// Stand-in for Media3 effect's Presentation: output size of a video.
package androidx.media3.effect;

/** Resizes frames to width by height; -1 keeps the aspect ratio on that side. */
public final class Presentation {
    public final int width;
    public final int height;
    public final boolean fit;

    public Presentation(int width, int height, boolean fit) {
        this.width = width;
        this.height = height;
        this.fit = fit;
    }
}
