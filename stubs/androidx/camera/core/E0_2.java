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
    private Surface surface;
    private Executor resultExecutor;
    private Consumer<Object> resultListener;

    public E0_2(Size resolution, boolean yuvInput) {
        this.b = resolution;
        this.c = new Flag(yuvInput);
    }

    /** Provides the surface; resultListener is told on resultExecutor once the camera is done with it. */
    @SuppressWarnings("unchecked")
    public synchronized void a(Surface surface, Executor resultExecutor, Consumer<?> resultListener) {
        this.surface = surface;
        this.resultExecutor = resultExecutor;
        this.resultListener = (Consumer<Object>) resultListener;
    }

    /** The camera is done with the surface: the listener gets the surface back. */
    public synchronized void finish() {
        if (resultListener == null) return;
        Surface done = surface;
        Consumer<Object> listener = resultListener;
        resultListener = null;
        resultExecutor.execute(() -> listener.accept(done));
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
