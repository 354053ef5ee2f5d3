// Stand-in for CameraX's CameraCaptureCallback (obfuscated impl.n_2).
package androidx.camera.core.impl;

/** Capture events of one capture config; each does nothing unless overridden. */
public abstract class n_2 {
    /** The capture was cancelled. */
    public void a(int captureConfigId) {
    }

    /** The capture completed. */
    public void b(int captureConfigId, s_2 result) {
    }

    /** The capture failed. */
    public void c(int captureConfigId, q_2 failure) {
    }

    /** The capture started. */
    public void d(int captureConfigId) {
    }
}
