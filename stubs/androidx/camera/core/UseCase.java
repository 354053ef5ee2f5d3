// Stand-in for CameraX's UseCase.
package androidx.camera.core;

import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.SessionConfig;

import java.util.Set;

/** A camera use case with its current config. */
public class UseCase {
    private final UseCaseConfig<?> currentConfig;
    /** The session config the use case is attached with, if any. */
    public SessionConfig attachedSessionConfig;

    public UseCase(UseCaseConfig<?> currentConfig) {
        this.currentConfig = currentConfig;
    }

    public UseCaseConfig<?> getCurrentConfig() {
        return currentConfig;
    }

    /** The dynamic ranges this use case can output on the camera; null puts no limit. */
    public Set<DynamicRange> getSupportedDynamicRanges(CameraInfoInternal cameraInfo) {
        return null;
    }
}
