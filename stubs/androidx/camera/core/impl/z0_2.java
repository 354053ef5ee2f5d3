// Stand-in for CameraX's SessionConfig of an attached use case (obfuscated impl.z0_2).
package androidx.camera.core.impl;

/** A use case's session config; g is its repeating capture config. */
public final class z0_2 {
    public final M_2 g;

    public z0_2(M_2 repeatingCaptureConfig) {
        this.g = repeatingCaptureConfig;
    }
}
