package results;

import androidx.camera.core.impl.CameraCaptureResult;

/** The image info of a capture result, kept until an image with the same timestamp arrives. */
public final class CaptureResultEntry {
    public final CameraCaptureResult result;

    public CaptureResultEntry(CameraCaptureResult result) {
        this.result = result;
    }
}
