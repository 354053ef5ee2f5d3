// Stand-in for CameraX's ImageCapture (obfuscated a0_2).
package androidx.camera.core;

import androidx.camera.core.impl.M0_2;

/** The still-image use case. */
public class a0_2 extends H0_2 {
    public a0_2(M0_2<?> currentConfig) {
        super(currentConfig);
    }
}
