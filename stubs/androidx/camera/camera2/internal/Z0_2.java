// Stand-in for a CameraX camera2 request waiter (obfuscated camera2.internal.Z0_2).
package androidx.camera.camera2.internal;

import androidx.concurrent.futures.Completer;

/** Completes a waiting request's completer with the result code. */
public final class Z0_2<T> {
    public void a(Completer completer, int code) {
        completer.set(code);
    }
}
