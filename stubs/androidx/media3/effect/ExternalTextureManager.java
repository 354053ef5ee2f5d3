// Stand-in for Media3 effect's ExternalTextureManager.
package androidx.media3.effect;

/** Input from a surface texture. */
public final class ExternalTextureManager extends TextureManager {
    public final boolean repeatLastFrame;
    public final boolean experimentalFlag;

    public ExternalTextureManager(Object glObjects, y0_2 taskExecutor, boolean repeatLastFrame, boolean experimentalFlag) {
        super(glObjects, taskExecutor);
        this.repeatLastFrame = repeatLastFrame;
        this.experimentalFlag = experimentalFlag;
    }
}
