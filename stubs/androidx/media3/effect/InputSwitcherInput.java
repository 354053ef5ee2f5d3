// Stand-in for Media3 effect's InputSwitcher.Input.
package androidx.media3.effect;

/** One input of a frame processor: a its texture manager, b its sampling program, d released. */
public final class InputSwitcherInput {
    public final TextureManager a;
    public GlShaderProgram b;
    public boolean d;

    public InputSwitcherInput(TextureManager textureManager) {
        this.a = textureManager;
    }
}
