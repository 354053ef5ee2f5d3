// Stand-in for Media3 effect's InputSwitcher.Input.
package androidx.media3.effect;

/** One input of a frame processor: its texture manager, its sampling program, and whether it is released. */
public final class InputSwitcherInput {
    public final TextureManager textureManager;
    public GlShaderProgram samplingGlShaderProgram;
    public boolean released;

    public InputSwitcherInput(TextureManager textureManager) {
        this.textureManager = textureManager;
    }
}
