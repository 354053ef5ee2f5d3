package output;

import androidx.concurrent.futures.Completer;

/** Holds the completer of a future that is set later by whoever has the value. */
public final class FutureHolder {
    public Completer completer;
}
