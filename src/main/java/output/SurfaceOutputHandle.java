package output;

import androidx.concurrent.futures.j_2;

/** A surface handed to a consumer; closeCompleter completes when the consumer closes it. */
public final class SurfaceOutputHandle {
    public j_2 closeCompleter;
}
