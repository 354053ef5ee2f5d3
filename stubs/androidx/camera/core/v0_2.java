// Stand-in for an obfuscated CameraX value class (v0_2) handed to G_2 listeners; its callers only
// pass it on.
package androidx.camera.core;

public final class v0_2 {
}
