package app.platform

import android.content.Context

/**
 * The next once-a-second poll of [TelecomCallManager.checkInterruption] while a Telecom
 * interruption (e.g. a GSM call) holds a call.
 */
class InterruptionRetry(
    private val context: Context,
    private val isIncoming: Boolean,
    private val retries: Int,
    private val holdRetries: Int,
) : Runnable {
    override fun run() {
        // checkInterruption counts quiet polls itself but not hold polls, so each retry adds one
        // here; that is what ends the "holdRetries < 6" wait after six polls.
        TelecomCallManager.checkInterruption(context, isIncoming, retries, holdRetries + 1)
    }
}
