package futureutil;

import androidx.concurrent.futures.Resolver;
import androidx.concurrent.futures.SafeFuture;

/** Makes futures completed from callbacks. */
public final class FutureBuilder {
    private FutureBuilder() {
    }

    /** A future whose completer the resolver gets at once; a resolver that throws fails it. */
    public static SafeFuture build(Resolver resolver) {
        return SafeFuture.of(resolver);
    }
}
