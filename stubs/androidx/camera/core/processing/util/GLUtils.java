// Stand-in for CameraX's GLUtils; only its InputFormat is used.
package androidx.camera.core.processing.util;

/** OpenGL helpers. */
public final class GLUtils {
    private GLUtils() {}

    /** What a shader reads: the default external texture, or YUV. */
    public enum InputFormat {
        UNKNOWN,
        DEFAULT,
        YUV
    }
}
