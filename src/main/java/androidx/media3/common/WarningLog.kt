package androidx.media3.common

import android.util.Log

/**
 * The app's shared warning logger: callers pass the failure, a message prefix and their log tag.
 */
object WarningLog {
    @JvmStatic
    fun warn(t: Throwable, prefix: String, tag: String) {
        // The throwable is written with its toString, e.g. "prefs parse FAIL: java.io.IOException: x".
        Log.w(tag, prefix + t)
    }
}
