// Stand-in for CameraX's ImageReaderProxy.
package androidx.camera.core.impl;

import androidx.camera.core.ImageProxy;

/** A source of camera images. */
public interface ImageReaderProxy {
    /** The newest image, or null when there is none. */
    ImageProxy acquireLatestImage();
}
