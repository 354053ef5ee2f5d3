// Stand-in for a Media3 effect listener holder whose target is b.
package androidx.media3.effect;

/** Forwards to the frame processor part b. */
public final class ErrorHandlerHolder {
    public final FrameProcessorErrorHandler b;

    public ErrorHandlerHolder(FrameProcessorErrorHandler processor) {
        this.b = processor;
    }
}
