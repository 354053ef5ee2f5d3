// Stand-in for Media3 effect's InputSwitcher.Input (obfuscated S_2).
package androidx.media3.effect;

/** One input of a frame processor: a its texture manager, b its sampling program, d released. */
public final class S_2 {
    public final TextureManager a;
    public GlShaderProgram b;
    public boolean d;

    public S_2(TextureManager textureManager) {
        this.a = textureManager;
    }
}
