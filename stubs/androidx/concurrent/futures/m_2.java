// Stand-in for androidx.concurrent.futures CallbackToFutureAdapter.SafeFuture (obfuscated m_2).
package androidx.concurrent.futures;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ListenableFuture;

/** The future handed out for a resolver; only its completer sets it. */
public final class m_2 extends AbstractFuture<Object> implements ListenableFuture<Object> {
    /** What the resolver returned, shown by toString. */
    volatile Object tag;

    /** Makes a future and hands its completer to the resolver; a throwing resolver fails it. */
    public static m_2 of(k_2 resolver) {
        m_2 future = new m_2();
        j_2 completer = new j_2(future);
        try {
            future.tag = resolver.l(completer);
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
