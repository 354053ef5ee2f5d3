// Stand-in for Media3 effect's BitmapTextureManager (obfuscated e_2).
package androidx.media3.effect;

/** Input from bitmaps. */
public final class e_2 extends TextureManager {
    public final boolean signalRepeatingSequence;

    public e_2(Object glObjects, y0_2 taskExecutor, boolean signalRepeatingSequence) {
        super(glObjects, taskExecutor);
        this.signalRepeatingSequence = signalRepeatingSequence;
    }
}
