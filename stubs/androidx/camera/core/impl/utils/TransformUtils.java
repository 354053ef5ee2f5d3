// Stand-in for CameraX's TransformUtils.
package androidx.camera.core.impl.utils;

import android.graphics.RectF;

/** Transform constants. */
public final class TransformUtils {
    private TransformUtils() {}

    /** The normalized device coordinates rectangle, -1 to 1 on both axes. */
    public static final RectF NORMALIZED_RECT = new RectF(-1, -1, 1, 1);
}
