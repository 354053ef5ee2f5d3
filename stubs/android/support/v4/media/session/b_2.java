// Stand-in for an R8-merged class that landed in android.support.v4.media.session (obfuscated
// b_2): CameraX's check of a resolved feature group.
package android.support.v4.media.session;

import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.internal.CameraUseCaseAdapter;
import androidx.camera.core.SessionConfig;

import app.camera.capture.CaptureAdapter;
import app.camera.capture.UseCaseRequirement;

import feature.GroupFeature;

import group.FeatureGroup;

public final class b_2 {
    private b_2() {}

    /**
     * Throws IllegalArgumentException when a feature of the group needs a use case the session
     * does not have.
     */
    public static void checkFeatureGroup(CameraInfoInternal cameraInfo, SessionConfig sessionConfig, FeatureGroup group)
            throws CameraUseCaseAdapter.CameraException {
        for (Object feature : group.features) {
            UseCaseRequirement requirement = CaptureAdapter.resolveUseCase((GroupFeature) feature, sessionConfig.useCases);
            if (requirement != null) {
                throw new IllegalArgumentException(requirement.toString());
            }
        }
    }
}
