package futures;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/** Shared futures. */
public final class FutureConstants {
    /** Already done, with null: for work that has nothing left to wait on. */
    public static final ListenableFuture<Void> completed = Futures.immediateVoidFuture();

    private FutureConstants() {
    }
}
