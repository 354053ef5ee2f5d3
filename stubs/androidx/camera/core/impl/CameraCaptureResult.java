// Stand-in for CameraX's CameraCaptureResult.
package androidx.camera.core.impl;

/** The metadata of a finished capture. */
public interface CameraCaptureResult {
    /** The sensor timestamp in nanoseconds. */
    long getTimestamp();
}
