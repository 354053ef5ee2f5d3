package processing;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import androidx.camera.core.impl.s_2;
import androidx.camera.core.impl.utils.e_2;

/** A captured image with what is known about it. */
public interface ImageInput {
    Object getImage();

    e_2 getExif();

    Size getSize();

    Rect getCropRect();

    int getRotationDegrees();

    Matrix getSensorToBufferTransform();

    s_2 getCaptureResult();
}
