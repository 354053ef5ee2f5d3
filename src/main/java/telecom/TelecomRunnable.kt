/*
 * A single Runnable carries one of three tasks in shared untyped slots (type, first, second,
 * third, boolean), and run() decodes them by casting according to type. RESULT answers a Flutter
 * MethodChannel.Result. INIT looks up a metrics service and pushes its session id into a playback
 * reporter. REQUEST reconciles TelecomCallManager's tracked calls against one requested call and
 * may ask TelecomManager to place it. Each constructor fixes what the slots mean for its type, so
 * run() works only when its casts match the constructor that built the instance.
 */
package telecom

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log
import androidx.media3.exoplayer.PlayerImpl
import app.platform.TelecomCallManager
import com.zalredex.messenger.app.WivoConnectionService
import dispatch.DebugLog
import io.flutter.plugin.common.MethodChannel
import java.io.Serializable
import metrics.MediaPlaybackReporter
import metrics.MetricsService

class TelecomRunnable : Runnable {

    /**
     * run() dispatches on these codes, and any value other than RESULT or INIT falls into the
     * REQUEST branch.
     */
    companion object {
        private const val RESULT = 0
        private const val INIT = 1
        private const val REQUEST = 2
    }

    /**
     * Selects which constructor's slot layout first, second, third and boolean follow.
     */
    @JvmField val type: Int
    @JvmField val first: Any?
    @JvmField val boolean: Boolean
    @JvmField val second: Any?
    @JvmField val third: Any?

    override fun run() {
        when (type) {
            RESULT -> {
                val exception = second as Exception?
                val result = first as MethodChannel.Result
                val chatMessage = third
                // A false flag answers notImplemented even if an exception or payload is present.
                // The exception is checked before the payload, so success is sent only when ex is
                // null.
                if (!boolean)
                    result.notImplemented()
                else if (exception != null) {
                    exception.printStackTrace()
                    result.error("exception", exception.message, null)
                } else
                    result.success(chatMessage)
            }
            INIT -> {
                val context = first as Context
                val player = second as PlayerImpl
                val mediaPlaybackReporter = third as MediaPlaybackReporter
                val mediaMetricsService = MetricsService.obtain(context)
                // Without a metrics service nothing is attached and the reporter's session is left
                // unchanged.
                if (mediaMetricsService == null) {
                    DebugLog.warn("ExoPlayerImpl", "MediaMetricsService unavailable.")
                } else {
                    // The flag only gates attaching to the player's traceback. The session id is
                    // updated whenever the service exists.
                    if (boolean) {
                        player.analytics.traceback.attach(mediaMetricsService)
                    }
                    val sessionId = mediaMetricsService.sessionId()
                    // Locks on the reporter so this update is serialized with any other code
                    // synchronizing on the same object.
                    synchronized(mediaPlaybackReporter) {
                        mediaPlaybackReporter.session.update(sessionId)
                    }
                }
            }
            else -> {
                val state = first as String
                val callId = second as String
                val ctx = third as Context
                val refused = TelecomCallManager.refusedCalls
                val refusedIds = TelecomCallManager.refusedCallIds
                // Set plus builds a new set, so removing entries from callStates inside the loop
                // does not change the collection being iterated.
                val active = TelecomCallManager.connections.keys + TelecomCallManager.callStates.keys
                // Drop every tracked call except the requested one (all of them when the state is "none").
                active.forEach {
                    // For example, with state "ringing", callId "a" and tracked ids {a, b}, only b
                    // is dropped. With state "none", both are dropped.
                    if (it != callId || state == "none") {
                        TelecomCallManager.callStates.remove(it)
                        refusedIds.remove(it)
                        TelecomCallManager.disconnectCall(it)
                    }
                }
                TelecomCallManager.sweepStale(if (state == "none") null else callId)
                // An empty callId clears the interrupted and pending markers just like "none", and
                // records no state.
                if (state == "none" || callId.isEmpty()) {
                    TelecomCallManager.interruptedCallId = null
                    TelecomCallManager.pendingFlag = null
                } else {
                    TelecomCallManager.callStates[callId] = state
                    // No connection update or placement is attempted for the call currently marked
                    // as interrupted.
                    if (TelecomCallManager.interruptedCallId != callId) {
                        val connection = TelecomCallManager.connections[callId]
                        // An existing connection only gets the new state. A placement request is
                        // made only for an id that has no connection yet.
                        if (connection != null)
                            TelecomCallManager.applyState(connection, state)
                        else if (!refusedIds.contains(callId) &&
                            !refused.contains(callId) &&
                            TelecomCallManager.registerPhoneAccount(ctx)
                        ) {
                            // The id is marked before placeCall, so a later request for the same
                            // id sees it in refusedIds and does not place a second call.
                            refusedIds.add(callId)
                            // Ask Telecom to place the call through WivoConnectionService.
                            try {
                                val service = ctx.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                                val extras = Bundle().apply {
                                    putString("wivo_call_id", callId)
                                    putString("wivo_name", "Wivo call")
                                    putBoolean("wivo_accepted", boolean)
                                }
                                // The address is fixed; the call is identified to the connection
                                // service through the wivo_call_id extra instead.
                                val handle = Uri.fromParts("sip", "wivo", null)
                                val outgoing = Bundle().apply {
                                    putParcelable(
                                        TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
                                        PhoneAccountHandle(
                                            ComponentName(ctx, WivoConnectionService::class.java),
                                            "wivo_calls"
                                        )
                                    )
                                    putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, extras)
                                }
                                service.placeCall(handle, outgoing)
                                Log.i(
                                    "WivoTelecom",
                                    "request call=${TelecomCallManager.shortId(callId)} incoming=$boolean state=$state"
                                )
                            } catch (ex: Exception) {
                                // On failure the id moves from refusedIds to refused, so later
                                // requests for it skip placement entirely.
                                refusedIds.remove(callId)
                                refused.add(callId)
                                Log.w(
                                    "WivoTelecom",
                                    "request failed call=${TelecomCallManager.shortId(callId)}: $ex"
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    constructor(
        context: Context,
        isInit: Boolean,
        player: PlayerImpl,
        mediaPlaybackReporter: MediaPlaybackReporter
    ) : super() {
        // Slots: first is the Context, second the player, third the reporter, and boolean gates
        // attaching.
        type = INIT
        first = context
        this.boolean = isInit
        second = player
        third = mediaPlaybackReporter
    }

    constructor(
        state: String,
        callId: String,
        ctx: Context,
        isIncoming: Boolean
    ) : super() {
        // Slots: first is the state, second the call id, third the Context, and boolean is sent as
        // wivo_accepted.
        type = REQUEST
        first = state
        second = callId
        third = ctx
        this.boolean = isIncoming
    }

    constructor(
        isApplicable: Boolean,
        result: MethodChannel.Result,
        ex: Exception?,
        chatMessage: Serializable?
    ) : super() {
        // Slots: first is the channel result, second the optional exception, third the payload,
        // and boolean selects notImplemented when false.
        type = RESULT
        this.boolean = isApplicable
        first = result
        second = ex
        third = chatMessage
    }
}
