package futures;

import com.google.common.util.concurrent.ListenableFuture;

import concurrent.CallbackFutures;

/** Small future factories. */
public final class FutureHelpers {
    private FutureHelpers() {}

    /** A future already completed with value. */
    public static ListenableFuture immediateFuture(Object value) {
        return CallbackFutures.getFuture(completer -> {
            completer.set(value);
            return "immediateFuture";
        });
    }
}
