package notify

import android.util.Log

/**
 * Logs the media store changes that are sent to the Flutter side.
 */
object NotifyLogger {
    @JvmStatic
    fun log(change: Map<String, Any?>) {
        Log.d("WivoMediaNotify", "change $change")
    }
}
