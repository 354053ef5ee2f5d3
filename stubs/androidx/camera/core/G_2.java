// Stand-in for an obfuscated CameraX listener interface (G_2) told of a v0_2 value. Written from
// its callers.
package androidx.camera.core;

public interface G_2 {
    void b(v0_2 value);
}
