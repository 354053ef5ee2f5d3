// Stand-in for Media3 effect's TexIdTextureManager.
package androidx.media3.effect;

/** Input from OpenGL texture ids. */
public final class TexIdTextureManager extends TextureManager {
    public TexIdTextureManager(Object glObjects, y0_2 taskExecutor) {
        super(glObjects, taskExecutor);
    }
}
