// Stand-in for CameraX's ZoomState (obfuscated I0_2).
package androidx.camera.core;

/** The zoom of a camera; d is the zoom ratio. */
public interface I0_2 {
    float d();
}
