// Stand-in for androidx.concurrent.futures CallbackToFutureAdapter.SafeFuture; androidx.concurrent is not served.
package androidx.concurrent.futures;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ListenableFuture;

/** The future handed out for a resolver; only its completer sets it. */
public final class SafeFuture extends AbstractFuture<Object> implements ListenableFuture<Object> {
    /** What the resolver returned, shown by toString. */
    volatile Object tag;

    /** Makes a future and hands its completer to the resolver; a throwing resolver fails it. */
    public static SafeFuture of(Resolver resolver) {
        SafeFuture future = new SafeFuture();
        Completer completer = new Completer(future);
        try {
            future.tag = resolver.attachCompleter(completer);
        } catch (Exception e) {
            future.fail(e);
        }
        return future;
    }

    boolean complete(Object value) {
        return set(value);
    }

    boolean fail(Throwable failure) {
        return setException(failure);
    }

    @Override
    protected String pendingToString() {
        return "tag=[" + tag + "]";
    }
}
