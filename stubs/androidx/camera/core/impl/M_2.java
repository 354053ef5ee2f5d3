// Stand-in for CameraX's CaptureConfig (obfuscated impl.M_2).
package androidx.camera.core.impl;

import java.util.List;

/** One capture: its options b, callbacks e and tag bundle g. */
public final class M_2 {
    /** The rotation option. */
    public static final g_2 i = new g_2("camerax.core.captureConfig.rotation", Integer.class, null);
    /** The JPEG quality option. */
    public static final g_2 j = new g_2("camerax.core.captureConfig.jpegQuality", Integer.class, null);

    public final O_2 b;
    public final List<n_2> e;
    public final Object g;

    public M_2(O_2 options, List<n_2> callbacks, Object tagBundle) {
        this.b = options;
        this.e = callbacks;
        this.g = tagBundle;
    }
}
