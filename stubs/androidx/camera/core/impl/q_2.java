// Stand-in for CameraX's CameraCaptureFailure (obfuscated impl.q_2).
package androidx.camera.core.impl;

/** Why a capture failed. */
public final class q_2 {
}
