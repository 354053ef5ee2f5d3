// Stand-in for CameraX's UseCaseConfig.Builder (obfuscated impl.L0_2).
package androidx.camera.core.impl;

import androidx.camera.core.B_2;

/** Builds a use-case config from its mutable options. */
public interface L0_2 extends B_2 {
    M0_2 j();
}
