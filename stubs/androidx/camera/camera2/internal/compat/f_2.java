// Stand-in for CameraX's session state callback wrapper (obfuscated camera2.internal.compat.f_2).
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/** Holds the wrapped session state callback a. */
public final class f_2 {
    public final CameraCaptureSession.StateCallback a;

    public f_2(CameraCaptureSession.StateCallback wrapped) {
        this.a = wrapped;
    }
}
