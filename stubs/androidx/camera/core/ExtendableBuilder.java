// Stand-in for CameraX's ExtendableBuilder.
package androidx.camera.core;

import androidx.camera.core.impl.MutableConfig;

/** A builder that exposes the options it is filling. */
public interface ExtendableBuilder {
    MutableConfig getMutableConfig();
}
