// Stand-in for CameraX's CameraCaptureFailure.
package androidx.camera.core.impl;

/** Why a capture failed. */
public final class CameraCaptureFailure {
}
