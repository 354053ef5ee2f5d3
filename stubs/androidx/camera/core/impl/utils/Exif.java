// Stand-in for CameraX's Exif.
package androidx.camera.core.impl.utils;

import exif.ExifReader;

/** The Exif metadata of a JPEG image. */
public final class Exif {
    private final ExifReader exif;

    public Exif(ExifReader exif) {
        this.exif = exif;
    }
}
