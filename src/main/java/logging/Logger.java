package logging;

import android.util.Log;

/** Logging with the tag given by the caller. */
public final class Logger {
    private Logger() {}

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
