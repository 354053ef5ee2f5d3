package com.zalredex.messenger.app

import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.os.ParcelUuid
import android.telecom.CallEndpoint
import android.telecom.Connection
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import androidx.profileinstaller.TelecomReset
import app.platform.TelecomCallManager
import app.platform.TelecomConnection
import io.flutter.plugin.common.MethodCall
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Job 14: `wivo/telecom` and WivoConnectionService, with Robolectric's Telecom playing the system. */
@RunWith(RobolectricTestRunner::class)
class TelecomTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val telecom = shadowOf(ctx.getSystemService(TelecomManager::class.java))
    private val handle = PhoneAccountHandle(ComponentName(ctx, WivoConnectionService::class.java), "wivo_calls")

    /** The process-wide call bookkeeping starts and ends empty, as in a fresh process. */
    @Before
    @After
    fun clearCalls() {
        TelecomReset(ctx, 4).run()
        TelecomCallManager.phoneAccountRegistered = false
    }

    private fun update(dart: DartSide, id: String, state: String, incoming: Boolean = false) =
        dart.call("wivo/telecom", "update", mapOf("callId" to id, "state" to state, "incoming" to incoming, "name" to "Ada"))

    /** Telecom binds WivoConnectionService for the last placed call. */
    private fun connect() = telecom.allowOutgoingCall(telecom.lastOutgoingCall) as TelecomConnection

    private fun toDart(dart: DartSide) = dart.sent.filter { it.channel == "wivo/telecom" }.map { "${it.call.method} ${it.call.arguments}" }

    @Test
    fun selfManagedCallReportsHoldUnholdAndHangUpToDart() {
        val dart = DartSide()
        assertEquals(true, update(dart, "call-1", "active").value)
        assertEquals(handle, telecom.lastOutgoingCall.phoneAccount)
        assertTrue(telecom.selfManagedPhoneAccounts.contains(handle))
        val conn = connect()
        assertEquals("call-1", conn.callId)
        assertEquals(Connection.STATE_ACTIVE, conn.state)
        conn.onHold()
        assertEquals(Connection.STATE_HOLDING, conn.state)
        conn.onUnhold()
        conn.onReject()
        dart.settle()
        assertEquals(listOf("hold {callId=call-1}", "unhold {callId=call-1}", "hangUp {callId=call-1}"), toDart(dart))
        assertEquals(Connection.STATE_DISCONNECTED, conn.state)
    }

    @Test
    fun updatesKeepOneCallAndResetEndsIt() {
        val dart = DartSide()
        update(dart, "a", "dialing", incoming = true)
        val a = connect()
        // An accepted (incoming) call goes active at once; an outgoing one dials.
        assertEquals(Connection.STATE_ACTIVE, a.state)
        update(dart, "b", "dialing")
        assertEquals(Connection.STATE_DISCONNECTED, a.state)
        // A repeated update while Telecom has not bound yet places no second call.
        update(dart, "b", "dialing")
        assertEquals(2, telecom.allOutgoingCalls.size)
        val b = connect()
        assertEquals(Connection.STATE_DIALING, b.state)
        update(dart, "b", "active")
        assertEquals(Connection.STATE_ACTIVE, b.state)
        dart.call("wivo/telecom", "reset")
        assertEquals(Connection.STATE_DISCONNECTED, b.state)
        // A call Telecom binds after Dart dropped it ends at once.
        update(dart, "c", "dialing")
        update(dart, "c", "none")
        assertEquals(Connection.STATE_DISCONNECTED, connect().state)
        // A refused call is not placed again.
        update(dart, "d", "dialing")
        telecom.denyOutgoingCall(telecom.lastOutgoingCall)
        update(dart, "d", "active")
        assertEquals(4, telecom.allOutgoingCalls.size)
    }

    @Test
    fun interruptionHoldsThenResumesTheCall() {
        val dart = DartSide()
        update(dart, "g", "active")
        val conn = connect()
        val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A GSM call takes over: Telecom disconnects the VoIP call.
        am.mode = AudioManager.MODE_IN_CALL
        conn.onDisconnect()
        dart.settle(5_000)
        assertEquals(listOf("hold {callId=g}"), toDart(dart))
        am.mode = AudioManager.MODE_NORMAL
        dart.settle(3_000)
        assertEquals(listOf("hold {callId=g}", "unhold {callId=g}"), toDart(dart))
        // The call is placed again with its stored state.
        assertEquals(2, telecom.allOutgoingCalls.size)
        assertEquals(Connection.STATE_ACTIVE, connect().state)
    }

    @Test
    fun speakerOverrideGoesThroughTheTelecomRouteAndRechecksIt() {
        val dart = DartSide()
        update(dart, "s", "active")
        val conn = connect()
        val earpiece = CallEndpoint("Earpiece", CallEndpoint.TYPE_EARPIECE, ParcelUuid(UUID.randomUUID()))
        val speaker = CallEndpoint("Speaker", CallEndpoint.TYPE_SPEAKER, ParcelUuid(UUID.randomUUID()))
        // What Telecom does when it reports the routes of the connection.
        fun telecomSets(name: String, value: Any) = Connection::class.java.declaredMethods
            .first { it.name == name }.apply { isAccessible = true }.invoke(conn, value)
        telecomSets("setAvailableCallEndpoints", listOf(earpiece, speaker))
        telecomSets("setCallEndpoint", earpiece)
        val reply = DartSide.Reply()
        dart.messenger().sendFromDart("wivo/call_audio", MethodCall("setSpeakerOverride", mapOf("on" to true)), reply)
        dart.settle(100)
        assertNull(reply.kind)
        // Telecom switches while the route is re-checked.
        telecomSets("setCallEndpoint", speaker)
        dart.settle(200)
        val snapshot = reply.value as Map<*, *>
        assertEquals("telecom", snapshot["routeSource"])
        assertEquals("speaker", snapshot["telecomRoute"])
        assertEquals(true, snapshot["speaker"])
        // When Telecom never switches, the last check is answered after about 800 ms.
        val back = DartSide.Reply()
        dart.messenger().sendFromDart("wivo/call_audio", MethodCall("setSpeakerOverride", mapOf("on" to false)), back)
        dart.settle(500)
        assertNull(back.kind)
        dart.settle(500)
        assertEquals("speaker", (back.value as Map<*, *>)["telecomRoute"])
        assertEquals(false, (back.value as Map<*, *>)["speakerDesired"])
    }
}
