// Stand-in for CameraX's SurfaceRequest (obfuscated E0_2).
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

/** A camera's request for a surface of size b; c tells whether YUV input is wanted. */
public final class E0_2 {
    public final Size b;
    public final Flag c;

    public E0_2(Size resolution, boolean yuvInput) {
        this.b = resolution;
        this.c = new Flag(yuvInput);
    }

    /** Provides the surface; no camera draws into it here, so it is never handed back. */
    public void a(Surface surface, Executor resultExecutor, Consumer<?> resultListener) {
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
