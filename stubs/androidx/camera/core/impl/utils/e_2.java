// Stand-in for CameraX's Exif (obfuscated impl.utils.e_2).
package androidx.camera.core.impl.utils;

import exif.ExifReader;

/** The Exif metadata of a JPEG image. */
public final class e_2 {
    private final ExifReader exif;

    public e_2(ExifReader exif) {
        this.exif = exif;
    }
}
