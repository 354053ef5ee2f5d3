package sharing;

import androidx.camera.core.UseCase;
import androidx.camera.core.impl.UseCaseConfig;

/** The use case that shares one camera stream between several use cases. */
public class StreamSharing extends UseCase {
    public StreamSharing(UseCaseConfig<?> currentConfig) {
        super(currentConfig);
    }
}
