package futures;

import com.google.common.util.concurrent.ListenableFuture;

/** Maps an input to a future of the result. */
public interface AsyncTransform {
    ListenableFuture apply(Object input);
}
