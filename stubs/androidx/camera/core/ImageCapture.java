// Stand-in for CameraX's ImageCapture.
package androidx.camera.core;

import androidx.camera.core.impl.UseCaseConfig;

/** The still-image use case. */
public class ImageCapture extends UseCase {
    public ImageCapture(UseCaseConfig<?> currentConfig) {
        super(currentConfig);
    }
}
