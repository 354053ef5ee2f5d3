package app.permissionlog

import android.util.Log

/** Log lines of the media permission flow. */
object DebugLog {
    private const val TAG = "WivoPermissions"

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
