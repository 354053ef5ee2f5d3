package futures;

import androidx.concurrent.futures.j_2;

/** The list of the values of several futures; completer is attached by CaptureAdapter's default kind. */
public final class CombinedFuture {
    public j_2 completer;
}
