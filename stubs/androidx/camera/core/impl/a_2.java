// Stand-in for a CameraX camera-closing registry (obfuscated impl.a_2) whose outcome gets the result.
package androidx.camera.core.impl;

import com.google.common.util.concurrent.SettableFuture;

public final class a_2 {
    public final Outcome outcome = new Outcome();

    /** The outcome of closing: a failure (setException) or the close callbacks (set). */
    public static final class Outcome {
        public final SettableFuture<Object> future = SettableFuture.create();

        public void setException(Throwable error) {
            future.setException(error);
        }

        public void set(Object closeCallbacks) {
            future.set(closeCallbacks);
        }
    }
}
