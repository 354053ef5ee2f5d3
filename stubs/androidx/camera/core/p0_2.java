// Stand-in for CameraX's Preview.SurfaceProvider (obfuscated p0_2).
package androidx.camera.core;

/** Answers the camera's surface requests. */
public interface p0_2 {
    void b(E0_2 request);
}
