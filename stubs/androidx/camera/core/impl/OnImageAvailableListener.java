// Stand-in for CameraX's ImageReaderProxy.OnImageAvailableListener.
package androidx.camera.core.impl;

/** Told when reader has a new image. */
public interface OnImageAvailableListener {
    void onImageAvailable(ImageReaderProxy reader);
}
