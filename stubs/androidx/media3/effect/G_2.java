// Stand-in for Media3 effect's ExternalTextureManager (obfuscated G_2).
package androidx.media3.effect;

/** Input from a surface texture. */
public final class G_2 extends TextureManager {
    public final boolean repeatLastFrame;
    public final boolean experimentalFlag;

    public G_2(Object glObjects, y0_2 taskExecutor, boolean repeatLastFrame, boolean experimentalFlag) {
        super(glObjects, taskExecutor);
        this.repeatLastFrame = repeatLastFrame;
        this.experimentalFlag = experimentalFlag;
    }
}
