/*
 * Builds Telecom connections for Wivo calls, reading a call id (and, for outgoing calls, an
 * accepted flag) from the request extras or from the nested incoming/outgoing extras bundle. Each
 * new connection clears any earlier refusal of its id, is kept in liveConnections, and is checked
 * against callStates: with a requested state it replaces any older connection mapped to that id
 * and gets the state applied, and without one it is ended at once. Failed creations mark their id
 * refused in TelecomCallManager.
 */
package com.zalredex.messenger.app

import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.DisconnectCause
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log
import app.platform.TelecomCallManager
import app.platform.TelecomConnection

/**
 * Telecom [ConnectionService]: creates a [TelecomConnection] for incoming and
 * outgoing calls and reports failed creations to [TelecomCallManager].
 */
class WivoConnectionService : ConnectionService() {

    override fun onCreateIncomingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?,
    ): Connection = createConnection(request, incoming = true)

    override fun onCreateIncomingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?,
    ) {
        TelecomCallManager.markRefused(getCallId(request, incoming = true), true)
    }

    override fun onCreateOutgoingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?,
    ): Connection = createConnection(request, incoming = false)

    override fun onCreateOutgoingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?,
    ) {
        TelecomCallManager.markRefused(getCallId(request, incoming = false), false)
    }

    private fun createConnection(request: ConnectionRequest?, incoming: Boolean): TelecomConnection {
        val ext = request?.extras
        val nested = ext?.getBundle(if (incoming) TelecomManager.EXTRA_INCOMING_CALL_EXTRAS else TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS)
        // The top-level extra wins over the nested one; orEmpty applies only to the nested lookup,
        // so with neither present the id is an empty string rather than null.
        val callId = ext?.getString("wivo_call_id") ?: nested?.getString("wivo_call_id").orEmpty()
        // Incoming calls are always accepted; an outgoing call counts as accepted when either
        // bundle sets wivo_accepted to true.
        val accepted = if (incoming) {
            true
        } else {
            ext?.getBoolean("wivo_accepted", false) == true || nested?.getBoolean("wivo_accepted", false) == true
        }
        val conn = TelecomConnection(applicationContext, callId, accepted)
        request?.address?.let { conn.setAddress(it, TelecomManager.PRESENTATION_ALLOWED) }
        conn.setCallerDisplayName("Wivo call", TelecomManager.PRESENTATION_ALLOWED)
        val id = conn.callId
        // A new connection clears an earlier refusal of this call id.
        TelecomCallManager.refusedCallIds.remove(id)
        // Hold a strong reference to the connection.
        TelecomCallManager.liveConnections.add(conn)
        // A call survives only if callStates already holds a requested state for its id by the
        // time Telecom asks for the connection.
        val pending = TelecomCallManager.callStates[id]
        if (pending == null) {
            // No requested state for this call: end the connection right away.
            TelecomCallManager.endConnection(conn, DisconnectCause.LOCAL)
            return conn
        }
        // put returns the previous mapping; the identity check keeps a re-put of the same instance
        // from ending itself.
        TelecomCallManager.connections.put(id, conn)?.let { old ->
            if (old !== conn) {
                Log.i(TAG, "replace stale call=${TelecomCallManager.shortId(id)}")
                TelecomCallManager.endConnection(old, DisconnectCause.LOCAL)
            }
        }
        TelecomCallManager.applyState(conn, pending)
        Log.i(TAG, "created call=${TelecomCallManager.shortId(id)} want=$pending")
        return conn
    }

    companion object {
        private const val TAG = "WivoTelecom"

        /**
         * Same lookup order as createConnection, but returns null instead of an empty string when
         * no id is found; the failure callbacks pass this to markRefused.
         */
        fun getCallId(request: ConnectionRequest?, incoming: Boolean): String? {
            request?.extras?.getString("wivo_call_id")?.let { return it }
            val nested = request?.extras?.getBundle(
                if (incoming) TelecomManager.EXTRA_INCOMING_CALL_EXTRAS else TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS,
            )
            return nested?.getString("wivo_call_id")
        }
    }
}
