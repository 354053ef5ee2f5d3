// Stand-in for CameraX's ImageReaderProxy (obfuscated impl.c0_2).
package androidx.camera.core.impl;

import androidx.camera.core.g0_2;

/** A source of camera images. */
public interface c0_2 {
    /** The newest image, or null when there is none. */
    g0_2 acquireLatestImage();
}
