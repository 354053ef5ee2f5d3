package futures;

import com.google.common.util.concurrent.ListenableFuture;

/** Entry point for chaining on a future. */
public final class FutureChains {
    private FutureChains() {}

    /** A chain over future; a chain is returned as it is. */
    public static ChainedFuture from(ListenableFuture<?> future) {
        return future instanceof ChainedFuture ? (ChainedFuture) future : new ChainedFuture(future);
    }
}
