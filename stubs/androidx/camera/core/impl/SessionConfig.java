// Stand-in for CameraX's SessionConfig of an attached use case.
package androidx.camera.core.impl;

/** A use case's session config, with its repeating capture config. */
public final class SessionConfig {
    public final CaptureConfig repeatingCaptureConfig;

    public SessionConfig(CaptureConfig repeatingCaptureConfig) {
        this.repeatingCaptureConfig = repeatingCaptureConfig;
    }
}
