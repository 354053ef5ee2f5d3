package futures;

import com.google.common.util.concurrent.ListenableFuture;

/** Maps a value to the future of another, for chaining futures. */
public interface AsyncMapper {
    ListenableFuture apply(Object input);
}
