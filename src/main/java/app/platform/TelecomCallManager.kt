/*
 * Keeps the app's calls in step with Android Telecom through a self-managed phone account. Each
 * call id maps to a TelecomConnection in connections, and every connection not yet ended is also
 * held in liveConnections until endConnection drops it. App call states come in through applyState
 * and postCallState, while hold changes and Telecom interruptions go out through callListener as
 * "hold" and "unhold". When Telecom interrupts a call that still has a stored state, the
 * connection is ended and the call is put on hold. checkInterruption then polls the audio mode on
 * the main thread until it can post the stored state again.
 */
package app.platform

import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telecom.Connection
import android.telecom.DisconnectCause
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log
import com.zalredex.messenger.app.WivoConnectionService
import telecom.TelecomRunnable

object TelecomCallManager {

    /**
     * Delayed polls and posted state updates go through this handler, so they run on the main
     * looper.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Receives "hold" or "unhold" with the call id; while it is null, those events are simply
     * dropped.
     */
    var callListener: ((action: String, callId: String) -> Unit)? = null

    /**
     * Current connection per call id. A replaced or ended connection can still sit in
     * liveConnections, which is why lookups compare by identity.
     */
    val connections = mutableMapOf<String, TelecomConnection>()

    /**
     * Last known state string per call id. Having a key here is what lets an interrupted call be
     * held and later resumed.
     */
    val callStates = mutableMapOf<String, String>()

    /**
     * markRefused takes ids out of this set and moves them into refusedCalls.
     */
    val refusedCallIds = mutableSetOf<String>()

    /**
     * Ids that Telecom refused while the call went on; checkInterruption removes an id again when
     * it resumes that call.
     */
    val refusedCalls = mutableSetOf<String>()

    /**
     * Every connection not yet passed to endConnection, whether or not connections still maps it.
     */
    val liveConnections = mutableSetOf<TelecomConnection>()

    /**
     * Set only after a successful registration, so a failed attempt is tried again on the next
     * call.
     */
    var phoneAccountRegistered = false

    var pendingFlag: Boolean? = null

    /**
     * Non-null only while an interruption is being waited out; clearing it makes checkInterruption
     * return at its first line.
     */
    var interruptedCallId: String? = null

    /**
     * Budget of polls left for the current interruption. onTelecomInterrupt resets it, and each
     * poll that wants to continue spends one.
     */
    var retryCount = 0

    /**
     * Returns false below API 26, where self-managed accounts do not exist, and returns true at
     * once after an earlier success. Otherwise it registers a SIP-only account under a fixed
     * handle id for the connection service component. Any exception is logged and reported as
     * false.
     */
    fun registerPhoneAccount(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        if (phoneAccountRegistered) return true

        try {
            val telecomManager =
                context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            val componentName = ComponentName(context, WivoConnectionService::class.java)
            val handle = PhoneAccountHandle(componentName, "wivo_calls")

            val account = PhoneAccount.builder(handle, "Velto")
                .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                .setSupportedUriSchemes(listOf(PhoneAccount.SCHEME_SIP))
                .build()

            telecomManager.registerPhoneAccount(account)
            phoneAccountRegistered = true
            Log.i("VeltoTelecom", "PhoneAccount registered")
            return true
        } catch (e: Exception) {
            Log.e("VeltoTelecom", "registerPhoneAccount failed: $e")
            return false
        }
    }

    /**
     * Returns the first mapped connection, in map order, that has audio routing info and is not
     * disconnected, or null when none qualifies.
     */
    fun findActiveConnection(): TelecomConnection? {
        return connections.values.firstOrNull {
            // API 34 and later expose currentCallEndpoint; older releases use audioState.
            val alive = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                it.currentCallEndpoint != null
            } else {
                it.audioState != null
            }
            alive && it.state != Connection.STATE_DISCONNECTED
        }
    }

    /**
     * Shortens ids for logs: null or empty becomes "-", and "abcdef123456" becomes "abcdef12".
     */
    fun shortId(callId: String?): String {
        if (callId.isNullOrEmpty()) return "-"
        return if (callId.length > 8) callId.substring(0, 8) else callId
    }

    fun sweepStale(keepCallId: String?) {
        // This iterates a copy because endConnection removes from liveConnections. Everything is
        // ended except the connection that is both mapped and has keepCallId; a null id keeps none.
        liveConnections.toList().forEach { connection ->
            val id = connection.callId
            // An older connection for a reused id is not the mapped one, so it is ended without
            // removing the newer map entry.
            val tracked = connections[id] === connection
            if (!tracked || id != keepCallId) {
                if (tracked) connections.remove(id)
                Log.i("VeltoTelecom", "sweep stale call=${shortId(id)} state=${connection.state}")
                endConnection(connection, DisconnectCause.LOCAL)
            }
        }
    }

    /**
     * Removes the connection from liveConnections before touching it, so it is forgotten even if
     * Telecom throws. setDisconnected is skipped for one already disconnected, and destroy follows
     * in either case.
     */
    fun endConnection(connection: TelecomConnection, code: Int) {
        liveConnections.remove(connection)
        try {
            if (connection.state != Connection.STATE_DISCONNECTED) {
                connection.setDisconnected(DisconnectCause(code))
            }
            connection.destroy()
        } catch (e: Exception) {
            Log.w("VeltoTelecom", "end ${shortId(connection.callId)}: $e")
        }
    }

    /**
     * Null is ignored; otherwise the id moves from refusedCallIds into refusedCalls and the log
     * notes that the call goes on without Telecom.
     */
    fun markRefused(callId: String?, incoming: Boolean) {
        if (callId == null) return
        refusedCallIds.remove(callId)
        refusedCalls.add(callId)
        Log.w("VeltoTelecom", "Telecom refused call=${shortId(callId)} incoming=$incoming (call continues)")
    }

    /**
     * Only "active" and "dialing" are acted on; other strings are ignored. "active" calls
     * setActive only when the connection is not already active. "dialing" applies only to a
     * connection still NEW or INITIALIZING, and an accepted one goes straight to active instead of
     * dialing.
     */
    fun applyState(connection: TelecomConnection, state: String) {
        try {
            when (state) {
                "active" -> {
                    if (connection.state != Connection.STATE_ACTIVE) {
                        connection.setActive()
                        Log.i("VeltoTelecom", "ACTIVE call=${shortId(connection.callId)}")
                    }
                }
                "dialing" -> {
                    if (connection.state == Connection.STATE_INITIALIZING ||
                        connection.state == Connection.STATE_NEW
                    ) {
                        if (connection.accepted) connection.setActive() else connection.setDialing()
                    }
                }
            }
        } catch (e: Exception) {
            Log.w("VeltoTelecom", "applyState $state: $e")
        }
    }

    /**
     * Telecom errors are swallowed, so the listener hears "hold" or "unhold" even when the state
     * change failed.
     */
    fun setCallHold(connection: TelecomConnection, onHold: Boolean) {
        try {
            if (onHold) connection.setOnHold() else connection.setActive()
        } catch (_: Exception) {
        }
        callListener?.invoke(if (onHold) "hold" else "unhold", connection.callId)
    }

    /**
     * Unknown ids return without effect; the logged cause=2 is the value of DisconnectCause.LOCAL.
     */
    fun disconnectCall(callId: String) {
        val connection = connections.remove(callId) ?: return
        endConnection(connection, DisconnectCause.LOCAL)
        Log.i("VeltoTelecom", "DISCONNECTED call=${shortId(callId)} cause=2")
    }

    /**
     * Does nothing below API 26. Otherwise it queues TelecomRunnable on the main thread with the
     * state, id, context and accepted flag; error is not used here.
     */
    fun postCallState(context: Context, callId: String, callState: String, accepted: Boolean, error: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mainHandler.post(TelecomRunnable(callState, callId, context, accepted))
        }
    }

    /**
     * Drops the map entry only if it still points at this connection, then ends the connection
     * either way. Calls without a stored state stop there. Others are held, given a budget of 3600
     * polls and passed to checkInterruption as outgoing, with both counters at zero.
     */
    fun onTelecomInterrupt(connection: TelecomConnection, context: Context) {
        val callId = connection.callId
        if (connections[callId] === connection) connections.remove(callId)
        endConnection(connection, DisconnectCause.LOCAL)
        if (!callStates.containsKey(callId)) return

        Log.i("VeltoTelecom", "interrupted by Telecom call=${shortId(callId)}")
        interruptedCallId = callId
        callListener?.invoke("hold", callId)
        retryCount = 3600
        checkInterruption(context, isIncoming = false, retries = 0, holdRetries = 0)
    }

    // Polls the audio mode once a second until the interrupting call is over, then resumes the held call.
    fun checkInterruption(
        context: Context,
        isIncoming: Boolean,
        retries: Int,
        holdRetries: Int,
    ) {
        // Returns at once when the interruption has already been cleared.
        val callId = interruptedCallId ?: return
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val voiceActive = audioManager.mode == AudioManager.MODE_IN_CALL ||
            audioManager.mode == AudioManager.MODE_RINGTONE
        val phoneKept = isIncoming || voiceActive
        // A voice-mode poll resets the miss count to 0, and any other poll adds one. For example,
        // with isIncoming true and retries 1, a quiet poll gives 2, which ends the wait.
        val newRetries = if (voiceActive) 0 else retries + 1

        // While phoneKept, waiting continues below two misses; otherwise it continues while
        // holdRetries is under 6. Each continuing poll spends one unit of retryCount, and either a
        // finished check or an empty budget resumes the call.
        val more = (phoneKept && newRetries < 2) || (!phoneKept && holdRetries < 6)
        if (more) retryCount -= 1
        if (!more || retryCount <= 0) {
            interruptedCallId = null
            Log.i("VeltoTelecom", "interruption over call=${shortId(callId)}")
            callListener?.invoke("unhold", callId)
            // Telecom is only told to resume a call that still has a stored state. It posts that
            // state, falling back to "active", after clearing the id from refusedCalls.
            if (callStates.containsKey(callId)) {
                refusedCalls.remove(callId)
                postCallState(context, callId, callStates[callId] ?: "active", accepted = false, error = "")
            }
            return
        }

        // Schedules the next poll one second later with the updated flag and counters.
        mainHandler.postDelayed(
            InterruptionRetry(context, phoneKept, newRetries, holdRetries),
            1000L,
        )
    }
}
