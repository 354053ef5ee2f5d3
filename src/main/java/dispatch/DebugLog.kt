package dispatch

import android.util.Log

/** Warning log of the player glue. */
object DebugLog {
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}
