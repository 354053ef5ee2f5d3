package sharing;

import androidx.camera.core.UseCase;
import androidx.camera.core.impl.M0_2;

/** The use case that shares one camera stream between several use cases. */
public class StreamSharing extends UseCase {
    public StreamSharing(M0_2<?> currentConfig) {
        super(currentConfig);
    }
}
