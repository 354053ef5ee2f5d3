/*
 * Robolectric tests for the call_audio and ongoing_call channels. Starting and stopping named
 * flows runs a single foreground call service, which stops only after its last flow ends. The
 * tests also check the hang-up label and room text in its notification, the audio mode, the
 * hang-up action relayed to Dart, and the speaker override with its route report. The service's
 * companion holds the active flows, instance, label and room text across tests, so every test
 * resets them afterwards.
 */
package com.zalredex.messenger.app

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder

/** Jobs 12 and 13: `wivo/call_audio` (call services, speaker override) and `wivo/ongoing_call`. */
@RunWith(RobolectricTestRunner::class)
class CallAudioTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @After
    fun forgetCallService() {
        // The service's companion outlives the test's activity; clear what a test left.
        WivoSfuCallService.activeFlows.clear()
        WivoSfuCallService.instance = null
        WivoSfuCallService.hangUpLabel = null
        WivoSfuCallService.roomTitle = null
        WivoSfuCallService.roomBody = null
    }

    /**
     * Picks the first started service whose referent is the call service; it throws if none was
     * started.
     */
    private fun service(dart: DartSide) =
        dart.services.first { it.get() is WivoSfuCallService }.get() as WivoSfuCallService

    /**
     * Returns null when the notification has no such extra.
     */
    private fun text(n: Notification, key: String) = n.extras.getCharSequence(key)?.toString()

    @Test
    fun callServicesRunWhileAnyFlowIsLive() {
        val dart = DartSide()
        val args = mapOf("hangUpLabel" to "Hang up", "video" to true)
        assertEquals(true, dart.call("wivo/call_audio", "startOngoingCallService", args).value)
        val svc = service(dart)
        // The foreground notification carries the fixed id 24333, which is also where later
        // updates are posted.
        val fg = shadowOf(svc).lastForegroundNotification
        assertEquals(24333, shadowOf(svc).lastForegroundNotificationId)
        // With no room text the title is the app name.
        assertEquals("Wivo", text(fg, Notification.EXTRA_TITLE))
        assertEquals("Hang up", fg.actions[0].title.toString())
        // Room text is trimmed and cut (64 / 96 characters) and shown at once.
        val room = mapOf("title" to "  Team sync ", "body" to "b".repeat(120))
        // The title is trimmed to "Team sync" and the 120-character body is cut to 96 characters.
        // The update is posted right away under the same id.
        assertEquals(true, dart.call("wivo/call_audio", "setOngoingRoomText", room).value)
        val shown = shadowOf(ctx.getSystemService(NotificationManager::class.java)).getNotification(24333)
        assertEquals("Team sync", text(shown, Notification.EXTRA_TITLE))
        assertEquals(96, text(shown, Notification.EXTRA_TEXT)!!.length)
        // A blank label keeps the earlier one.
        assertEquals(true, dart.call("wivo/call_audio", "startSfuCallService").value)
        // Runs with two live flows, so the following stop of one flow leaves the service running.
        dart.call("wivo/call_audio", "startOngoingCallService", mapOf("hangUpLabel" to " "))
        // A blank label is ignored, so the earlier "Hang up" stays.
        assertEquals("Hang up", shadowOf(svc).lastForegroundNotification.actions[0].title.toString())
        assertEquals(true, dart.call("wivo/call_audio", "setSfuAudioMode", mapOf("enabled" to true)).value)
        // Enabling the SFU audio mode sets MODE_IN_COMMUNICATION.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.mode)
        // The service stops only when the last flow ends.
        assertEquals(true, dart.call("wivo/call_audio", "stopOngoingCallService").value)
        // The SFU flow is still live, so the service has not stopped itself.
        assertFalse(shadowOf(svc).isStoppedBySelf)
        assertEquals(true, dart.call("wivo/call_audio", "stopSfuCallService").value)
        assertTrue(shadowOf(svc).isStoppedBySelf)
        // Ending the last flow stops the service and removes it from the foreground.
        assertTrue(shadowOf(svc).isForegroundStopped)
        dart.call("wivo/call_audio", "setSfuAudioMode", mapOf("enabled" to false))
        // Disabling the mode puts the audio manager back to MODE_NORMAL.
        assertEquals(AudioManager.MODE_NORMAL, am.mode)
        // The room text ended with the call: the next call shows the app name and no body.
        dart.call("wivo/call_audio", "startOngoingCallService")
        // The service is looked up again because a new call service instance is started.
        val next = shadowOf(service(dart)).lastForegroundNotification
        assertEquals("Wivo", text(next, Notification.EXTRA_TITLE))
        assertEquals(null, text(next, Notification.EXTRA_TEXT))
    }

    @Test
    fun notificationHangUpReachesDartOnOngoingCall() {
        val dart = DartSide()
        // isRunning reports false until a flow is live.
        assertEquals(false, dart.call("wivo/ongoing_call", "isRunning").value)
        dart.call("wivo/call_audio", "startOngoingCallService")
        assertEquals(true, dart.call("wivo/ongoing_call", "isRunning").value)
        val svc = service(dart)
        // Fires the notification's hang-up action as the user would.
        shadowOf(svc).lastForegroundNotification.actions[0].actionIntent.send()
        dart.settle()
        val hangUp = dart.sent.single { it.channel == "wivo/ongoing_call" }.call
        assertEquals("hangUp", hangUp.method)
        // The message names the live flows, and the ongoing-call flow is called "call".
        assertEquals(mapOf("flows" to listOf("call")), hangUp.arguments)
        // Dart ends the call; the system destroys the stopped service.
        dart.call("wivo/call_audio", "stopOngoingCallService")
        // Once the last flow ends, isRunning turns false.
        assertEquals(false, dart.call("wivo/ongoing_call", "isRunning").value)
    }

    @Test
    fun speakerOverrideSkipsExternalDevicesOnlyForCheckedSources() {
        val dart = DartSide()
        val (headset, earpiece, speaker) = listOf(
            AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER,
        ).map { AudioDeviceInfoBuilder.newBuilder().setType(it).build() }
        // A wired headset is available, while the earpiece is the current communication device.
        shadowOf(am).setAvailableCommunicationDevices(listOf(headset, earpiece, speaker))
        am.setCommunicationDevice(earpiece)
        // For the source "groupEnsureAudio" the available headset makes the override skip,
        // reporting "external_device" and leaving the speakerphone off.
        val skipped = dart.call("wivo/call_audio", "setSpeakerOverride", mapOf("on" to true, "source" to "groupEnsureAudio"))
        assertEquals("external_device", (skipped.value as Map<*, *>)["skipped"])
        assertFalse(am.isSpeakerphoneOn)
        // Other sources switch; the communication device (API 31+) is moved to the speaker too.
        val forced = dart.call("wivo/call_audio", "setSpeakerOverride", mapOf("on" to true)).value as Map<*, *>
        // Without a source the headset is ignored, and the reply reports the route as coming from
        // the audio manager.
        assertEquals("audiomanager", forced["routeSource"])
        assertEquals(true, forced["speaker"])
        assertTrue(am.isSpeakerphoneOn)
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, am.communicationDevice!!.type)
        val off = dart.call("wivo/call_audio", "setSpeakerOverride", mapOf("on" to false)).value as Map<*, *>
        assertEquals(false, off["speaker"])
        // Turning the override off clears the communication device instead of going back to the
        // earpiece.
        assertEquals(null, am.communicationDevice)
        // The snapshot repeats the last reported route, so it equals the reply of the off call.
        assertEquals(off, dart.call("wivo/call_audio", "audioRouteSnapshot").value)
    }
}
