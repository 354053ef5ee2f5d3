package futureutil;

import androidx.concurrent.futures.k_2;
import androidx.concurrent.futures.m_2;

/** Makes futures completed from callbacks. */
public final class FutureBuilder {
    private FutureBuilder() {
    }

    /** A future whose completer the resolver gets at once; a resolver that throws fails it. */
    public static m_2 build(k_2 resolver) {
        return m_2.of(resolver);
    }
}
