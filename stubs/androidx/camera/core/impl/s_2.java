// Stand-in for CameraX's CameraCaptureResult (obfuscated impl.s_2).
package androidx.camera.core.impl;

/** The metadata of a finished capture. */
public interface s_2 {
    /** The sensor timestamp in nanoseconds. */
    long e();
}
