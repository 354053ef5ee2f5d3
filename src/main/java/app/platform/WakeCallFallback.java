/*
 * Makes the plugin-path fallback for wake-launched calls fire at most once per AtomicBoolean. Also
 * holds a main-thread Handler and a volatile wake channel.
 */
package app.platform;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

import app.wake.PluginFallback;

/** Plugin-path fallback for wake-launched calls. */
public abstract class WakeCallFallback {

    public static volatile MethodChannel wakeChannel;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Runs the plugin-path fallback at most once per flag. */
    public static final void runFallbackOnce(AtomicBoolean fallbackRunOnce, PluginFallback fireFallback, String callReason) {
        // compareAndSet lets only the first caller flip the flag from false to true, even under
        // races. Every later call with the same flag returns here without logging.
        if (!fallbackRunOnce.compareAndSet(false, true)) {
            return;
        }
        Log.w("AcmeFcmWake", "main engine did not take call wake (" + callReason + ") -> plugin path");
        fireFallback.invoke();
    }
}
