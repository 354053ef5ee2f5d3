package output;

import androidx.concurrent.futures.j_2;

/** Holds the completer of a future that is set later by whoever has the value. */
public final class FutureHolder {
    public j_2 completer;
}
