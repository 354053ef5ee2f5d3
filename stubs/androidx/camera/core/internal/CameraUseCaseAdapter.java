// Stand-in for CameraX's CameraUseCaseAdapter; only its CameraException is used.
package androidx.camera.core.internal;

/** Binds use cases to a camera. */
public final class CameraUseCaseAdapter {
    private CameraUseCaseAdapter() {}

    /** The camera cannot take the given use cases or features. */
    public static final class CameraException extends Exception {
        public CameraException(String message) {
            super(message);
        }
    }
}
