// Stand-in for CameraX's SafeCloseImageReaderProxy.
package androidx.camera.core;

import androidx.camera.core.impl.ImageReaderProxy;

/** An image reader that hands out the newest image of the reader it wraps. */
public final class SafeCloseImageReaderProxy implements ImageReaderProxy {
    private final ImageReaderProxy reader;

    public SafeCloseImageReaderProxy(ImageReaderProxy reader) {
        this.reader = reader;
    }

    @Override
    public ImageProxy acquireLatestImage() {
        return reader.acquireLatestImage();
    }
}
