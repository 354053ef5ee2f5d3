// Stand-in for CameraX's CameraInternal.
package androidx.camera.core.impl;

import com.google.common.util.concurrent.ListenableFuture;

/** A camera as CameraX holds it. */
public interface CameraInternal {
    /** Releases the camera; the future completes when it is released. */
    ListenableFuture<?> release();
}
