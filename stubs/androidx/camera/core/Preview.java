// Stand-in for CameraX's Preview.
package androidx.camera.core;

import androidx.camera.core.impl.M0_2;

/** The preview use case. */
public class Preview extends UseCase {
    public Preview(M0_2<?> currentConfig) {
        super(currentConfig);
    }
}
