// Stand-in for CameraX's CameraInternal (obfuscated impl.B_2).
package androidx.camera.core.impl;

import com.google.common.util.concurrent.ListenableFuture;

/** A camera as CameraX holds it. */
public interface B_2 {
    /** Releases the camera; the future completes when it is released. */
    ListenableFuture<?> release();
}
