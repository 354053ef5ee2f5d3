// Stand-in for CameraX's ImageCapture.
package androidx.camera.core;

import androidx.camera.core.impl.M0_2;

/** The still-image use case. */
public class ImageCapture extends UseCase {
    public ImageCapture(M0_2<?> currentConfig) {
        super(currentConfig);
    }
}
