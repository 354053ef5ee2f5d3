// Stand-in for CameraX's Camera2CameraControlImpl.
package androidx.camera.camera2.internal;

/** The camera control that pushes session configs to the camera; counts the pushes. */
public final class Camera2CameraControlImpl {
    private int sessionConfigUpdates;

    /** Pushes the current session config; there is no camera device behind this stand-in. */
    public synchronized void updateSessionConfig() {
        sessionConfigUpdates++;
    }

    public synchronized int getSessionConfigUpdates() {
        return sessionConfigUpdates;
    }
}
