/*
 * A self-managed Telecom connection for one call ID that passes framework events to
 * TelecomCallManager and chooses an audio route. Answer events, and incoming-UI events for
 * accepted calls, make it active. Disconnect, abort, reject, hold and unhold are handed to the
 * manager's shared maps and functions. Routes are tracked through CallEndpoint on API 34 and up
 * and through CallAudioState below that. The first route update calls applyInitialRoute, which
 * acts on the manager's pendingFlag once. requestRoute is where a route change is asked of the
 * framework.
 */
package app.platform

import android.content.Context
import android.os.Build
import android.telecom.CallAudioState
import android.telecom.CallEndpoint
import android.telecom.Connection
import android.telecom.DisconnectCause
import android.util.Log
import app.platform.TelecomCallManager.callListener
import app.platform.TelecomCallManager.callStates
import app.platform.TelecomCallManager.connections
import app.platform.TelecomCallManager.endConnection
import app.platform.TelecomCallManager.onTelecomInterrupt
import app.platform.TelecomCallManager.pendingFlag
import app.platform.TelecomCallManager.setCallHold
import app.platform.TelecomCallManager.shortId

/**
 * When accepted is true, the connection goes active at construction and again in
 * onShowIncomingCallUi.
 */
class TelecomConnection(
    private val context: Context,
    val callId: String,
    val accepted: Boolean,
) : Connection() {
    /**
     * Filled by onAvailableCallEndpointsChanged. On API 34 and up, requestRoute picks only from
     * this list, so while it is empty every route request returns false.
     */
    private var endpoints: List<CallEndpoint> = emptyList()
    private var endpoint: CallEndpoint? = null
    private var audioState: CallAudioState? = null
    /**
     * Set by the first applyInitialRoute call whether or not a route is actually requested.
     */
    private var routeApplied = false

    init {
        // The self-managed property is only set on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            connectionProperties = PROPERTY_SELF_MANAGED
        }
        connectionCapabilities = CAPABILITY_MUTE
        audioModeIsVoip = true
        if (accepted) {
            setActive()
        }
    }

    override fun onAnswer() {
        // Failures from setActive are swallowed, and the answer is not reported back.
        try {
            setActive()
        } catch (e: Exception) {
        }
    }

    override fun onAnswer(videoState: Int) {
        try {
            setActive()
        } catch (e: Exception) {
        }
    }

    override fun onDisconnect() {
        // Disconnect and abort both go through the same manager interrupt path.
        onTelecomInterrupt(this, context)
    }

    override fun onAbort() {
        onTelecomInterrupt(this, context)
    }

    override fun onReject() {
        // The map entry is removed only if it still points at this instance, so a newer connection
        // with the same ID survives. callStates is cleared regardless, then the connection ends as
        // REJECTED and the listener gets hangUp.
        if (connections[callId] === this) connections.remove(callId)
        callStates.remove(callId)
        endConnection(this, DisconnectCause.REJECTED)
        callListener?.invoke("hangUp", callId)
    }

    override fun onHold() = setCallHold(this, true)

    override fun onUnhold() = setCallHold(this, false)

    override fun onSilence() {
        Log.i("WivoTelecom", "onSilence call=${shortId(callId)}")
    }

    override fun onShowIncomingCallUi() {
        Log.i("WivoTelecom", "onShowIncomingCallUi call=${shortId(callId)} (accepted=$accepted)")
        if (accepted) {
            try {
                setActive()
            } catch (e: Exception) {
            }
        }
    }

    override fun onCallAudioStateChanged(state: CallAudioState?) {
        audioState = state
        // Below API 34 the audio state drives routing. On 34 and up it is only stored, and
        // endpoint callbacks take over.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val route = currentRouteName()
            val mask = state?.supportedRouteMask
            Log.i("WivoCall", "Telecom audioState=$route mask=$mask call=${shortId(callId)}")
            applyInitialRoute()
        }
    }

    override fun onAvailableCallEndpointsChanged(availableEndpoints: MutableList<CallEndpoint>) {
        endpoints = availableEndpoints.toList()
        val types = endpoints.map { it.endpointType }
        Log.i("WivoCall", "Telecom endpoints=$types call=${shortId(callId)}")
    }

    override fun onCallEndpointChanged(callEndpoint: CallEndpoint) {
        endpoint = callEndpoint
        val route = currentRouteName()
        Log.i("WivoCall", "Telecom endpoint=$route call=${shortId(callId)}")
        applyInitialRoute()
    }

    fun currentRouteName(): String? {
        // TYPE_STREAMING counts as speaker. Any unmapped type, or no endpoint yet, gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return when (endpoint?.endpointType) {
                CallEndpoint.TYPE_EARPIECE -> "earpiece"
                CallEndpoint.TYPE_SPEAKER, CallEndpoint.TYPE_STREAMING -> "speaker"
                CallEndpoint.TYPE_BLUETOOTH -> "bluetooth"
                CallEndpoint.TYPE_WIRED_HEADSET -> "headset"
                else -> null
            }
        }
        // Returns null until the first audio state arrives.
        return when (audioState?.route) {
            CallAudioState.ROUTE_EARPIECE -> "earpiece"
            CallAudioState.ROUTE_SPEAKER -> "speaker"
            CallAudioState.ROUTE_BLUETOOTH -> "bluetooth"
            CallAudioState.ROUTE_WIRED_HEADSET -> "headset"
            else -> null
        }
    }

    /**
     * Requests the speaker or, when [speaker] is false, the first available of
     * wired headset, Bluetooth and earpiece.
     */
    fun requestRoute(speaker: Boolean): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val preferred =
                    if (speaker) {
                        listOf(CallEndpoint.TYPE_SPEAKER)
                    } else {
                        listOf(CallEndpoint.TYPE_WIRED_HEADSET, CallEndpoint.TYPE_BLUETOOTH, CallEndpoint.TYPE_EARPIECE)
                    }
                // Takes the first preferred type that appears in endpoints. Example: not speaker,
                // with endpoints earpiece and Bluetooth and no wired headset, gives Bluetooth.
                val selected =
                    preferred.firstNotNullOfOrNull { type -> endpoints.firstOrNull { it.endpointType == type } }
                if (selected == null) {
                    Log.w(
                        "WivoCall",
                        "Telecom route: no endpoint speaker=$speaker available=${endpoints.map { it.endpointType }}",
                    )
                    return false
                }
                // The outcome arrives later through RouteResultReceiver. The now= value below
                // reads the stored endpoint, which changes only when onCallEndpointChanged
                // arrives.
                requestCallEndpointChange(selected, context.mainExecutor, RouteResultReceiver(selected))
                Log.i(
                    "WivoCall",
                    "Telecom route request speaker=$speaker type=${selected.endpointType} now=${currentRouteName()}",
                )
                true
            } else {
                // With no audio state the mask is 0, so a non-speaker request falls back to
                // earpiece. Example: a mask holding the Bluetooth and earpiece bits picks
                // Bluetooth.
                val mask = audioState?.supportedRouteMask ?: 0
                val route =
                    if (speaker) {
                        CallAudioState.ROUTE_SPEAKER
                    } else {
                        listOf(
                            CallAudioState.ROUTE_WIRED_HEADSET,
                            CallAudioState.ROUTE_BLUETOOTH,
                            CallAudioState.ROUTE_EARPIECE,
                        ).firstOrNull { it and mask != 0 } ?: CallAudioState.ROUTE_EARPIECE
                    }
                @Suppress("DEPRECATION")
                setAudioRoute(route)
                Log.i(
                    "WivoCall",
                    "Telecom setAudioRoute speaker=$speaker route=$route mask=$mask now=${currentRouteName()}",
                )
                true
            }
        } catch (e: Exception) {
            // An exception in either branch is logged and reported as false.
            Log.w("WivoCall", "Telecom route request failed: ${e.message}")
            false
        }
    }

    /**
     * Applies the pending speaker choice on the first route update only, and only while
     * this is the registered connection for the call. Skipped when the current route
     * already matches, or when speaker is wanted but Bluetooth or a wired headset is active.
     */
    private fun applyInitialRoute() {
        if (routeApplied) return
        // The flag is set before the checks, so later route updates never retry even when
        // pendingFlag was null or this was not the registered connection.
        routeApplied = true
        val want = pendingFlag ?: return
        if (connections[callId] !== this) return
        val now = currentRouteName()
        // Examples: want speaker with Bluetooth active leaves it alone; want false with earpiece
        // active is already handled; want false with speaker active requests a non-speaker route.
        val handled =
            (want && (now == "bluetooth" || now == "headset")) ||
                (now == "speaker") == want
        if (!handled) {
            Log.i("WivoTelecom", "route initial apply want speaker=$want now=$now")
            requestRoute(want)
        }
    }
}
