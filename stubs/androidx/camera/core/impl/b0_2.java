// Stand-in for CameraX's ImageReaderProxy.OnImageAvailableListener (obfuscated impl.b0_2).
package androidx.camera.core.impl;

/** Told when reader has a new image. */
public interface b0_2 {
    void c(c0_2 reader);
}
