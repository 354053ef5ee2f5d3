/*
 * Carries encoded image bytes along with the EXIF, format code, size, crop, rotation, sensor
 * transform and capture result that describe them. All fields are final and are set once, by the
 * constructor.
 */
package processing;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.utils.Exif;

/** JPEG bytes and the metadata that goes with them. */
public final class JpegPacket {
    /**
     * The constructor keeps the caller's array and objects without copying them, so changing them
     * afterwards also changes this packet.
     */
    public final byte[] data;
    public final Exif exif;
    public final int format;
    public final Size size;
    public final Rect cropRect;
    public final int rotationDegrees;
    public final Matrix sensorToBufferTransform;
    public final CameraCaptureResult captureResult;

    public JpegPacket(byte[] data, Exif exif, int format, Size size, Rect cropRect, int rotationDegrees,
            Matrix sensorToBufferTransform, CameraCaptureResult captureResult) {
        this.data = data;
        this.exif = exif;
        this.format = format;
        this.size = size;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.sensorToBufferTransform = sensorToBufferTransform;
        this.captureResult = captureResult;
    }
}
