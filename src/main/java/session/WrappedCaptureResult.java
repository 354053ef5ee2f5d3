package session;

import androidx.camera.core.impl.s_2;

/**
 * A capture result handed on with another tag bundle. A timestamp of -1 keeps the wrapped
 * result's own.
 */
public final class WrappedCaptureResult implements s_2 {
    public final s_2 result;
    public final Object tagBundle;
    public final long timestamp;

    public WrappedCaptureResult(s_2 result, Object tagBundle, long timestamp) {
        this.result = result;
        this.tagBundle = tagBundle;
        this.timestamp = timestamp;
    }

    @Override
    public long e() {
        return timestamp != -1L ? timestamp : result.e();
    }
}
