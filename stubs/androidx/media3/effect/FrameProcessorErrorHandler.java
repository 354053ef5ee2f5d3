// Stand-in for a Media3 effect frame processor part whose failures are handled
// on the executor listenerExecutor.
package androidx.media3.effect;

import java.util.concurrent.Executor;

/** Has the executor its error handling runs on, and the listener it reports to. */
public final class FrameProcessorErrorHandler {
    public final Executor listenerExecutor;
    /** Told of failures; called on listenerExecutor. */
    public FrameProcessingErrorListener listener;

    public FrameProcessorErrorHandler(Executor executor) {
        this.listenerExecutor = executor;
    }
}
