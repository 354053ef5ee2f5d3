// Stand-in for CameraX's camera state callback wrapper.
package androidx.camera.camera2.internal;

/** Holds the wrapped CameraDevice.StateCallback. */
public final class DeviceStateCallbackWrapper {
    public final Object wrappedCallback;

    public DeviceStateCallbackWrapper(Object wrappedCallback) {
        this.wrappedCallback = wrappedCallback;
    }
}
