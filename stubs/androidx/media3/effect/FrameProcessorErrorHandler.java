// Stand-in for a Media3 effect frame processor part whose failures are handled
// on the executor f.
package androidx.media3.effect;

import java.util.concurrent.Executor;

/** Has the executor its error handling runs on, and the listener e it reports to. */
public final class FrameProcessorErrorHandler {
    public final Executor f;
    /** Told of failures; called on f. */
    public FrameProcessingErrorListener e;

    public FrameProcessorErrorHandler(Executor executor) {
        this.f = executor;
    }
}
