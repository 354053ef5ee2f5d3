package futures;

import androidx.concurrent.futures.Completer;

/** The list of the values of several futures; completer is attached by CaptureAdapter's default kind. */
public final class CombinedFuture {
    public Completer completer;
}
