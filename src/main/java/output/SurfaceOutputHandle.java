package output;

import androidx.concurrent.futures.Completer;

/** A surface handed to a consumer; closeCompleter completes when the consumer closes it. */
public final class SurfaceOutputHandle {
    public Completer closeCompleter;
}
