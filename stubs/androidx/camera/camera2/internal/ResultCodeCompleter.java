// Stand-in for a CameraX camera2 request waiter.
package androidx.camera.camera2.internal;

import androidx.concurrent.futures.Completer;

/** Completes a waiting request's completer with the result code. */
public final class ResultCodeCompleter<T> {
    public void complete(Completer completer, int code) {
        completer.set(code);
    }
}
