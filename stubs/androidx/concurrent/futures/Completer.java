// Stand-in for androidx.concurrent.futures CallbackToFutureAdapter.Completer; androidx.concurrent is not served.
package androidx.concurrent.futures;

/** Completes the future it was made for: sets its value, fails it or cancels it. */
public final class Completer {
    final SafeFuture future;

    Completer(SafeFuture future) {
        this.future = future;
    }

    public boolean set(Object value) {
        return future.complete(value);
    }

    public boolean setException(Throwable failure) {
        return future.fail(failure);
    }

    public boolean setCancelled() {
        return future.cancel(false);
    }
}
