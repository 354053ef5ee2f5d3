package androidx.profileinstaller

import android.content.Context
import android.util.Log
import app.platform.TelecomCallManager

/**
 * Runnable behind `wivo/telecom` "reset" (kind 4, the only kind the app builds): ends every
 * self-managed Telecom connection and forgets all call bookkeeping. Runs on the main handler.
 */
class TelecomReset(context: Context, private val kind: Int) : Runnable {
    override fun run() {
        if (kind != 4) return
        // Mapped connections first, then any live one that is no longer mapped.
        TelecomCallManager.connections.keys.toList().forEach { TelecomCallManager.disconnectCall(it) }
        TelecomCallManager.sweepStale(null)
        TelecomCallManager.callStates.clear()
        TelecomCallManager.refusedCallIds.clear()
        TelecomCallManager.refusedCalls.clear()
        // A queued interruption poll sees the null id and stops without resuming anything.
        TelecomCallManager.interruptedCallId = null
        TelecomCallManager.pendingFlag = null
        Log.i("WivoTelecom", "reset")
    }
}
