// Stand-in for CameraX's session state callback wrapper.
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/** Holds the wrapped session state callback. */
public final class SessionStateCallbackWrapper {
    public final CameraCaptureSession.StateCallback wrappedCallback;

    public SessionStateCallbackWrapper(CameraCaptureSession.StateCallback wrapped) {
        this.wrappedCallback = wrapped;
    }
}
