// Stand-in for CameraX's CameraControl; only its OperationCanceledException is used.
package androidx.camera.core;

/** Controls a camera. */
public interface CameraControl {
    /** An operation replaced or dropped before it completed. */
    final class OperationCanceledException extends Exception {
        public OperationCanceledException(String message) {
            super(message);
        }
    }
}
