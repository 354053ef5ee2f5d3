// Stand-in for Media3 effect's TexIdTextureManager (obfuscated m0_2).
package androidx.media3.effect;

/** Input from OpenGL texture ids. */
public final class m0_2 extends TextureManager {
    public m0_2(Object glObjects, y0_2 taskExecutor) {
        super(glObjects, taskExecutor);
    }
}
