package session;

import androidx.camera.core.impl.CameraCaptureResult;

/**
 * A capture result handed on with another tag bundle. A timestamp of -1 keeps the wrapped
 * result's own.
 */
public final class WrappedCaptureResult implements CameraCaptureResult {
    public final CameraCaptureResult result;
    public final Object tagBundle;
    public final long timestamp;

    public WrappedCaptureResult(CameraCaptureResult result, Object tagBundle, long timestamp) {
        this.result = result;
        this.tagBundle = tagBundle;
        this.timestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return timestamp != -1L ? timestamp : result.getTimestamp();
    }
}
