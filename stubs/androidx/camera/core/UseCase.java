// Stand-in for CameraX's UseCase.
package androidx.camera.core;

import androidx.camera.core.impl.A_2;
import androidx.camera.core.impl.M0_2;
import androidx.camera.core.impl.z0_2;

import java.util.Set;

/** A camera use case with its current config. */
public class UseCase {
    private final M0_2<?> currentConfig;
    /** The session config the use case is attached with, if any. */
    public z0_2 attachedSessionConfig;

    public UseCase(M0_2<?> currentConfig) {
        this.currentConfig = currentConfig;
    }

    public M0_2<?> getCurrentConfig() {
        return currentConfig;
    }

    /** The dynamic ranges this use case can output on the camera; null puts no limit. */
    public Set<DynamicRange> getSupportedDynamicRanges(A_2 cameraInfo) {
        return null;
    }
}
