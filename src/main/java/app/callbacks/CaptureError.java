/*
 * Immutable value pairing a request id with its ImageCaptureException; both fields are final and
 * set only by the constructor.
 */
package app.callbacks;

import androidx.camera.core.ImageCaptureException;

/** The failure of the capture request requestId. */
public final class CaptureError {
    public final int requestId;
    public final ImageCaptureException exception;

    public CaptureError(int requestId, ImageCaptureException exception) {
        this.requestId = requestId;
        this.exception = exception;
    }
}
