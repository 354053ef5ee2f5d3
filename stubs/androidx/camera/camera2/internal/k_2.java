// Stand-in for a CameraX camera2 callback holder (obfuscated camera2.internal.k_2): the wrapped
// framework callback, run through an executor, and a completer set by its resolver.
package androidx.camera.camera2.internal;

import androidx.concurrent.futures.Completer;

/** Holds a wrapped callback and the completer of its request. */
public final class k_2 {
    public final Object wrappedCallback;
    public Completer completer;

    public k_2(Object wrappedCallback) {
        this.wrappedCallback = wrappedCallback;
    }
}
