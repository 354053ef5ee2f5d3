// Stand-in for CameraX's CameraCaptureCallback.
package androidx.camera.core.impl;

/** Capture events of one capture config; each does nothing unless overridden. */
public abstract class CameraCaptureCallback {
    /** The capture was cancelled. */
    public void onCaptureCancelled(int captureConfigId) {
    }

    /** The capture completed. */
    public void onCaptureCompleted(int captureConfigId, CameraCaptureResult result) {
    }

    /** The capture failed. */
    public void onCaptureFailed(int captureConfigId, CameraCaptureFailure failure) {
    }

    /** The capture started. */
    public void d(int captureConfigId) {
    }
}
