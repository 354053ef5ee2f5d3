// Stand-in for a CameraX camera-closing registry (obfuscated impl.a_2) whose b gets the outcome.
package androidx.camera.core.impl;

import com.google.common.util.concurrent.SettableFuture;

public final class a_2 {
    public final Outcome b = new Outcome();

    /** The outcome of closing: a failure (v) or the close callbacks (x). */
    public static final class Outcome {
        public final SettableFuture<Object> future = SettableFuture.create();

        public void v(Throwable error) {
            future.setException(error);
        }

        public void x(Object closeCallbacks) {
            future.set(closeCallbacks);
        }
    }
}
