// Stand-in for a Media3 effect frame processor part (obfuscated c0_2) whose failures are handled
// on the executor f.
package androidx.media3.effect;

import java.util.concurrent.Executor;

/** Has the executor its error handling runs on, and the listener e it reports to. */
public final class c0_2 {
    public final Executor f;
    /** Told of failures; called on f. */
    public w0_2 e;

    public c0_2(Executor executor) {
        this.f = executor;
    }
}
