// Stand-in for CameraX's Preview.
package androidx.camera.core;

import androidx.camera.core.impl.UseCaseConfig;

/** The preview use case. */
public class Preview extends UseCase {
    public Preview(UseCaseConfig<?> currentConfig) {
        super(currentConfig);
    }
}
