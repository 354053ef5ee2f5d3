package com.zalredex.messenger.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Receives the "End Call" action of the picture-in-picture window and
 * passes it to the registered handler.
 */
class WivoPipActionReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "WivoPip"

        /**
         * Handler for the end-call action; null when none is registered.
         * Volatile because it may be written and read on different threads.
         */
        @Volatile
        var endCallHandler: (() -> Unit)? = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored.
        if (intent.action == "com.zalredex.messenger.app.action.PIP_END_CALL") {
            // The volatile field is read once, so the value checked and the value invoked are the
            // same even if another thread clears it.
            val handler = endCallHandler
            Log.i(TAG, "PipEndAction received handler=${handler != null}")
            handler?.invoke()
        }
    }
}
