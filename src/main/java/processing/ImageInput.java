/*
 * An image from the camera, read only through getters: its EXIF data, size, crop rectangle,
 * rotation in degrees, sensor-to-buffer transform and the capture result it came from.
 */
package processing;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.utils.Exif;

/** A captured image with what is known about it. */
public interface ImageInput {
    Object getImage();

    Exif getExif();

    Size getSize();

    Rect getCropRect();

    int getRotationDegrees();

    Matrix getSensorToBufferTransform();

    CameraCaptureResult getCaptureResult();
}
