// Stand-in for CameraX's Preview.SurfaceProvider.
package androidx.camera.core;

/** Answers the camera's surface requests. */
public interface SurfaceProvider {
    void onSurfaceRequested(SurfaceRequest request);
}
