// Stand-in for a Media3 effect listener holder whose target is a frame processor part.
package androidx.media3.effect;

/** Forwards to its frame processor part. */
public final class ErrorHandlerHolder {
    public final FrameProcessorErrorHandler processor;

    public ErrorHandlerHolder(FrameProcessorErrorHandler processor) {
        this.processor = processor;
    }
}
