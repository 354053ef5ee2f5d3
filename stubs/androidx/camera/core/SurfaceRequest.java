// Stand-in for CameraX's SurfaceRequest.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

/** A camera's request for a surface of a resolution and dynamic range. */
public final class SurfaceRequest {
    public final Size resolution;
    public final DynamicRange dynamicRange;

    public SurfaceRequest(Size resolution, DynamicRange dynamicRange) {
        this.resolution = resolution;
        this.dynamicRange = dynamicRange;
    }

    /** Provides the surface; no camera draws into it here, so it is never handed back. */
    public void provideSurface(Surface surface, Executor resultExecutor, Consumer<?> resultListener) {
    }

    /** How the surface's content is transformed; only whether a camera transform applies is kept. */
    public static final class TransformationInfo {
        private final boolean hasCameraTransform;

        public TransformationInfo(boolean hasCameraTransform) {
            this.hasCameraTransform = hasCameraTransform;
        }

        public boolean hasCameraTransform() {
            return hasCameraTransform;
        }
    }
}
