// Stand-in for CameraX's ImageUtil; only its CodecFailedException is used.
package androidx.camera.core.internal.utils;

/** Image conversion helpers. */
public final class ImageUtil {
    private ImageUtil() {}

    /** Encoding an image failed. */
    public static final class CodecFailedException extends Exception {
        public CodecFailedException(String message) {
            super(message);
        }
    }
}
