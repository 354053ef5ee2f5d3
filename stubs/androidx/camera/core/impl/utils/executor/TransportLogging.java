// Stand-in for helpers that R8 merged into a CameraX package (obfuscated impl.utils.executor.i):
// datatransport's Logging (w, s, o) and emoji2's default font config (h).
package androidx.camera.core.impl.utils.executor;

import android.content.Context;
import android.util.Log;

import m0.FontRequestConfig;

public final class i {
    private i() {}

    /** The log tag for tag. */
    public static String w(String tag) {
        return "TransportRuntime." + tag;
    }

    /** Logs an error. */
    public static void s(Throwable error, String tag, String message) {
        Log.e(w(tag), message, error);
    }

    /** Logs a debug message with one argument. */
    public static void o(String tag, String format, Object arg) {
        String logTag = w(tag);
        if (Log.isLoggable(logTag, Log.DEBUG)) {
            Log.d(logTag, String.format(format, arg));
        }
    }

    /** The emoji font config of the system font provider, or null when the device has none. */
    public static FontRequestConfig h(Context context) {
        return FontRequestConfig.create(context);
    }
}
