// Stand-in for CameraX's Camera2CameraControlImpl (obfuscated camera2.internal.m_2).
package androidx.camera.camera2.internal;

/** The camera control that pushes session configs to the camera; counts the pushes. */
public final class m_2 {
    private int sessionConfigUpdates;

    /** Pushes the current session config; there is no camera device behind this stand-in. */
    public synchronized void updateSessionConfig() {
        sessionConfigUpdates++;
    }

    public synchronized int getSessionConfigUpdates() {
        return sessionConfigUpdates;
    }
}
