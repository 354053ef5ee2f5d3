package futures;

import com.google.common.util.concurrent.Q_2;

import concurrent.CallbackFutures;

/** Small future factories. */
public final class FutureHelpers {
    private FutureHelpers() {}

    /** A future already completed with value. */
    public static Q_2 immediateFuture(Object value) {
        return CallbackFutures.getFuture(completer -> {
            completer.set(value);
            return "immediateFuture";
        });
    }
}
