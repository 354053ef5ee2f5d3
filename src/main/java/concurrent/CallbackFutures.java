package concurrent;

import androidx.concurrent.futures.Resolver;
import androidx.concurrent.futures.SafeFuture;

/** Builds futures that a resolver completes through the completer it is handed. */
public final class CallbackFutures {
    private CallbackFutures() {}

    /** The resolver runs at once; what it returns only labels the future. */
    public static SafeFuture getFuture(Resolver resolver) {
        return SafeFuture.of(resolver);
    }
}
