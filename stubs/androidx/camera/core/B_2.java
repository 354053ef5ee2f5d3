// Stand-in for CameraX's ExtendableBuilder (obfuscated B_2).
package androidx.camera.core;

import androidx.camera.core.impl.h0_2;

/** A builder that exposes the options it is filling. */
public interface B_2 {
    h0_2 h();
}
