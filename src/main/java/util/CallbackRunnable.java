package util;

import app.callbacks.CaptureCallbackAdapter;

/** A capture callback's follow-up, run on the main thread; kind selects it. */
public final class CallbackRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public CallbackRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 1: the capture has started, which the adapter's target (the caller's "capture
        // started" callback) is told on the main thread, where UI such as a shutter effect runs.
        ((Runnable) ((CaptureCallbackAdapter) target).target).run();
    }
}
