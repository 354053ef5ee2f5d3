package usecase;

import androidx.camera.core.UseCase;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;

/** Tests on use cases. */
public final class UseCases {
    private UseCases() {}

    /** True when the use case's current config has the VIDEO_CAPTURE capture type. */
    public static boolean isVideoCapture(UseCase useCase) {
        if (useCase == null) return false;
        UseCaseConfig<?> config = useCase.getCurrentConfig();
        return config != null && config.getCaptureType() == UseCaseConfigFactory.CaptureType.VIDEO_CAPTURE;
    }
}
