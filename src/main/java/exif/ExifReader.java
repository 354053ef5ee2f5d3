package exif;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/** Reads the Exif metadata of an image stream. */
public final class ExifReader {
    private final ExifInterface exif;

    public ExifReader(InputStream stream) throws IOException {
        this.exif = new ExifInterface(stream);
    }
}
