package results;

import androidx.camera.core.impl.s_2;

/** The image info of a capture result, kept until an image with the same timestamp arrives. */
public final class CaptureResultEntry {
    public final s_2 result;

    public CaptureResultEntry(s_2 result) {
        this.result = result;
    }
}
