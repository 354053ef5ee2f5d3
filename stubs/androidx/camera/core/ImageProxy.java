// Stand-in for CameraX's ImageProxy.
package androidx.camera.core;

import java.nio.ByteBuffer;

/** An image with its planes. */
public interface ImageProxy extends AutoCloseable {
    /** The planes: one for JPEG, three (Y, U, V) for YUV_420_888. */
    Plane[] getPlanes();

    int getWidth();

    int getHeight();

    @Override
    void close();

    /** One plane of an image. */
    interface Plane {
        /** The plane's bytes. */
        ByteBuffer getBuffer();

        int getRowStride();

        int getPixelStride();
    }
}
