// Stand-in for CameraX's SafeCloseImageReaderProxy (obfuscated t0_2).
package androidx.camera.core;

import androidx.camera.core.impl.c0_2;

/** An image reader that hands out the newest image of the reader it wraps. */
public final class t0_2 implements c0_2 {
    private final c0_2 reader;

    public t0_2(c0_2 reader) {
        this.reader = reader;
    }

    @Override
    public g0_2 acquireLatestImage() {
        return reader.acquireLatestImage();
    }
}
