// Stand-in for CameraX's Preview (obfuscated q0_2).
package androidx.camera.core;

import androidx.camera.core.impl.M0_2;

/** The preview use case. */
public class q0_2 extends H0_2 {
    public q0_2(M0_2<?> currentConfig) {
        super(currentConfig);
    }
}
