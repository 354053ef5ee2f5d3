// Stand-in for CameraX's ImageProxy (obfuscated g0_2).
package androidx.camera.core;

import java.nio.ByteBuffer;

/** An image with its planes. */
public interface g0_2 extends AutoCloseable {
    /** The planes: one for JPEG, three (Y, U, V) for YUV_420_888. */
    Plane[] d();

    int getWidth();

    int getHeight();

    @Override
    void close();

    /** One plane of an image. */
    interface Plane {
        /** The plane's bytes. */
        ByteBuffer b();

        int getRowStride();

        int getPixelStride();
    }
}
