// Stand-in for CameraX's TransformUtils (obfuscated impl.utils.r_2).
package androidx.camera.core.impl.utils;

import android.graphics.RectF;

/** Transform constants. */
public final class r_2 {
    private r_2() {}

    /** The normalized device coordinates rectangle, -1 to 1 on both axes. */
    public static final RectF a = new RectF(-1, -1, 1, 1);
}
