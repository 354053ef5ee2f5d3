// Stand-in for androidx.concurrent.futures CallbackToFutureAdapter.Completer (obfuscated j_2).
package androidx.concurrent.futures;

/** Completes the future it was made for: a sets the value, b fails it, c cancels it. */
public final class j_2 {
    final m_2 future;

    j_2(m_2 future) {
        this.future = future;
    }

    public boolean a(Object value) {
        return future.complete(value);
    }

    public boolean b(Throwable failure) {
        return future.fail(failure);
    }

    public boolean c() {
        return future.cancel(false);
    }
}
