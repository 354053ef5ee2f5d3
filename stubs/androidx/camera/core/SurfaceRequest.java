// Stand-in for CameraX's SurfaceRequest.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

/** A camera's request for a surface of a resolution; c tells whether YUV input is wanted. */
public final class SurfaceRequest {
    public final Size resolution;
    public final Flag c;

    public SurfaceRequest(Size resolution, boolean yuvInput) {
        this.resolution = resolution;
        this.c = new Flag(yuvInput);
    }

    /** Provides the surface; no camera draws into it here, so it is never handed back. */
    public void provideSurface(Surface surface, Executor resultExecutor, Consumer<?> resultListener) {
    }

    /** A fixed yes/no answer. */
    public static final class Flag {
        private final boolean value;

        Flag(boolean value) {
            this.value = value;
        }

        public boolean a() {
            return value;
        }
    }
}
