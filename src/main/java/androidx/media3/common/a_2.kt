package androidx.media3.common

import android.util.Log

/**
 * The app's shared warning logger, left by R8 under this name: callers pass the failure, a
 * message prefix and their log tag.
 */
object a_2 {
    @JvmStatic
    fun o(t: Throwable, prefix: String, tag: String) {
        // The throwable is written with its toString, e.g. "prefs parse FAIL: java.io.IOException: x".
        Log.w(tag, prefix + t)
    }
}
