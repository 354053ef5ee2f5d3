// Stand-in for the class R8 named androidx.media3.effect.y0_2. Callers use it in two roles: as
// Media3's VideoFrameProcessingTaskExecutor (handleException reports a failed task) and as CameraX's
// Camera2CameraControl (active, pendingUpdate, the controlImpl, its executor, and the completer of
// the update in flight).
package androidx.media3.effect;

import androidx.media3.common.VideoFrameProcessingException;

public final class y0_2 {
    public boolean active;
    public boolean pendingUpdate;
    public Object controlImpl;
    public Object executor;
    public Object completer;
    private final FrameProcessingErrorListener errorListener;

    /** A task executor whose failures go to errorListener. */
    public y0_2(FrameProcessingErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /** A camera control over controlImpl whose updates run on executor. */
    public y0_2(Object controlImpl, Object executor) {
        this.errorListener = null;
        this.controlImpl = controlImpl;
        this.executor = executor;
    }

    /** Hands a failed task's exception to the error listener. */
    public void handleException(Exception exception) {
        if (errorListener != null) {
            errorListener.onError(VideoFrameProcessingException.from(exception));
        }
    }
}
