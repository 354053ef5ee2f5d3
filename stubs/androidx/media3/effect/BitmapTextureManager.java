// Stand-in for Media3 effect's BitmapTextureManager.
package androidx.media3.effect;

/** Input from bitmaps. */
public final class BitmapTextureManager extends TextureManager {
    public final boolean signalRepeatingSequence;

    public BitmapTextureManager(Object glObjects, y0_2 taskExecutor, boolean signalRepeatingSequence) {
        super(glObjects, taskExecutor);
        this.signalRepeatingSequence = signalRepeatingSequence;
    }
}
