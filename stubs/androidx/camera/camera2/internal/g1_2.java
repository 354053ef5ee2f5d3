// Stand-in for CameraX's ImageWriter release callback (obfuscated camera2.internal.g1_2).
package androidx.camera.camera2.internal;

import android.media.ImageWriter;

/** Told when an ImageWriter has released an image. */
public interface g1_2 {
    void onImageReleased(ImageWriter writer);
}
