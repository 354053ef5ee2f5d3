// Stand-in for CameraX's camera state callback wrapper (obfuscated camera2.internal.v_2).
package androidx.camera.camera2.internal;

/** Holds the wrapped CameraDevice.StateCallback b. */
public final class v_2 {
    public final Object b;

    public v_2(Object wrappedCallback) {
        this.b = wrappedCallback;
    }
}
