package concurrent;

import androidx.concurrent.futures.k_2;
import androidx.concurrent.futures.m_2;

/** Builds futures that a resolver completes through the completer it is handed. */
public final class CallbackFutures {
    private CallbackFutures() {}

    /** The resolver runs at once; what it returns only labels the future. */
    public static m_2 getFuture(k_2 resolver) {
        return m_2.of(resolver);
    }
}
