/*
 * Tests how high-priority push messages are routed between the main Flutter engine, a foreground
 * wake service and the messaging plugin. A push is a broadcast handled by the plugin's receiver.
 * The plugin's kept notifications map, keyed by message id, shows which pushes reached the plugin,
 * and DartSide's sent list shows which reached Dart. The wake service, its wake lock and the retry
 * job are driven by "start" and "done" calls on wivo/fcm_wake_hold, and each timeout is checked by
 * advancing looper time with settle.
 */
package com.zalredex.messenger.app

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.KeyguardManager
import android.content.Intent
import android.os.Looper
import app.avatar.AvatarListenerHub
import app.dispatch.PlatformCompat
import app.platform.WakeCallFallback
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class FcmWakeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A static map that outlives each test, so setUp clears it along with the hub's job listeners.
     */
    private val kept = FlutterFirebaseMessagingReceiver.notifications

    @Before
    fun setUp() {
        kept.clear()
        AvatarListenerHub.listeners.clear()
    }

    private fun push(id: String, vararg extras: Pair<String, String>) {
        // Every push is marked with a high original priority; extras are added afterwards, so a
        // pair with the same key, as in case "g", replaces it.
        val i = Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
            .putExtra("google.message_id", id).putExtra("google.original_priority", "high")
        extras.forEach { i.putExtra(it.first, it.second) }
        app.sendBroadcast(i)
    }

    private fun lock(locked: Boolean) =
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(locked)

    /**
     * runStartedServices appends the same controller again for each start command, so distinct is
     * needed before single.
     */
    private fun wakeService(dart: DartSide) = dart.services.map { it.get() }.filterIsInstance<WivoFcmWakeService>().distinct().single()

    @Test
    fun lockedCallPushWakesTheMainEngineAndTheHoldEndsInARetry() {
        val dart = DartSide()
        // Dart accepts the wake only on the call-wake channel by replying true; every other native
        // call gets false.
        dart.answer = { s, r -> r.success(s.channel == "wivo/fcm_call_wake") }
        lock(true)
        push("m1", "type" to "incoming_call", "callId" to "c3", "google.priority" to "normal", "from" to "x")
        dart.settle(100)

        val wake = dart.sent.single { it.channel == "wivo/fcm_call_wake" }.call
        assertEquals("onCallWake", wake.method)
        // The data map holds only the push's own keys; google.priority and from are left out.
        assertEquals(mapOf("type" to "incoming_call", "callId" to "c3"), wake.argument<Map<String, String>>("data"))
        assertEquals("m1", wake.argument<String>("messageId"))
        // An accepted wake is not also handed to the plugin.
        assertTrue(kept.isEmpty())
        val service = wakeService(dart)
        assertEquals(WivoFcmWakeService.serviceId, shadowOf(service).lastForegroundNotificationId)
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)

        // Dart drains: the hold outlives the 15 s timeout until "done".
        assertEquals(true, dart.call("wivo/fcm_wake_hold", "start").value)
        // 30 s is twice the 15 s hold timeout, yet the service keeps running because Dart sent
        // start.
        dart.settle(30_000)
        assertFalse(shadowOf(service).isStoppedBySelf)
        assertEquals(true, dart.call("wivo/fcm_wake_hold", "done", mapOf("status" to "failed")).value)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertFalse(lock.isHeld)

        // The failure scheduled the retry job, which fed a ud_wake retry to the plugin and waits for "done".
        val retry = kept.values.single()
        assertEquals("ud_wake", retry.getStringExtra("type"))
        assertEquals("1", retry.getStringExtra("wivo_retry"))
        val job = AvatarListenerHub.listeners.single().service as WivoFcmRetryJobService
        assertFalse(shadowOf(job).getIsJobFinished())
        dart.call("wivo/fcm_wake_hold", "done", mapOf("status" to "ok"))
        assertTrue(shadowOf(job).getIsJobFinished())
        assertTrue(AvatarListenerHub.listeners.isEmpty())
    }

    @Test
    fun onlyHighDataCallPushesOfALockedOrBackgroundAppStartTheWakeService() {
        // Each case sets the keyguard and the app's process importance, pushes, and takes the next
        // started service intent; the equality checks that a push either starts a service or
        // reaches the plugin, never both and never neither.
        fun routedToService(locked: Boolean, importance: Int, id: String, vararg extras: Pair<String, String>): Boolean {
            lock(locked)
            shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
                RunningAppProcessInfo(app.packageName, 1, arrayOf(app.packageName)).also { it.importance = importance }))
            push(id, *extras)
            shadowOf(Looper.getMainLooper()).idle()
            val started = shadowOf(app).nextStartedService
            assertEquals(started == null, kept.containsKey(id))
            return started?.component?.className == WivoFcmWakeService::class.java.name
        }
        val fg = RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        val bg = RunningAppProcessInfo.IMPORTANCE_CACHED
        assertFalse(routedToService(false, fg, "a", "type" to "incoming_call"))
        assertTrue(routedToService(false, bg, "b", "type" to "group_call"))
        // A locked push carrying both v and p is routed without any type, while v alone (case "d")
        // is not.
        assertTrue(routedToService(true, fg, "c", "v" to "3", "p" to "sealed"))
        assertFalse(routedToService(true, fg, "d", "v" to "3"))
        assertFalse(routedToService(true, fg, "e", "type" to "chat"))
        // A ud_wake push is routed only as pure high-priority data: a notification title or a
        // normal original priority sends it to the plugin.
        assertFalse(routedToService(true, fg, "f", "type" to "ud_wake", "gcm.notification.title" to "t"))
        assertFalse(routedToService(true, fg, "g", "type" to "ud_wake", "google.original_priority" to "normal"))
    }

    @Test
    fun aWakeTheMainEngineDoesNotTakeGoesToThePluginOnceAndTheHoldTimesOut() {
        val dart = DartSide()
        lock(true)
        // Dart's handler returns null (declined), errors, or never answers (3 s timeout): the plugin gets it once.
        val answers = listOf<(DartSide.Sent, MethodChannel.Result) -> Unit>(
            { _, r -> r.success(null) }, { _, r -> r.error("x", null, null) }, { _, _ -> })
        answers.forEachIndexed { n, answer ->
            dart.answer = answer
            push("w$n", "type" to "incoming_call")
            dart.settle(100)
            // Declined and failed wakes reach the plugin within 100 ms; the unanswered one (n = 2)
            // reaches it only after the 3 s wait, hence the second settle.
            assertEquals(n != 2, kept.containsKey("w$n"))
            dart.settle(3_000)
            assertTrue(kept.containsKey("w$n"))
        }
        assertEquals(3, dart.sent.count { it.channel == "wivo/fcm_call_wake" })
        // Each of the three fallbacks logs exactly one line ending in "-> plugin path".
        assertEquals(3, ShadowLog.getLogs().count { it.msg.endsWith("-> plugin path") })
        // Without the main engine's channel the plugin gets the push at once.
        WakeCallFallback.wakeChannel = null
        push("w3", "type" to "incoming_call")
        dart.settle(100)
        // The plugin's keys are expected in arrival order.
        assertEquals(listOf("w0", "w1", "w2", "w3"), kept.keys.toList())
        // With no "start" from Dart the hold ends 15 s after the last push.
        val service = wakeService(dart)
        // The last push already had 100 ms, so 14 s brings the hold to 14.1 s, short of 15 s, and
        // the next 1 s passes it.
        dart.settle(14_000)
        assertFalse(shadowOf(service).isStoppedBySelf)
        dart.settle(1_000)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aRetryJobThatGetsNoDoneEndsAtItsDeadline() {
        val dart = DartSide()
        PlatformCompat.scheduleFcmRetry(app)
        dart.settle()
        val job = AvatarListenerHub.listeners.single().service as WivoFcmRetryJobService
        dart.call("wivo/fcm_wake_hold", "start")
        // 119 s plus 1 s puts the job's deadline at 120 s, even though Dart sent start.
        dart.settle(119_000)
        assertFalse(shadowOf(job).getIsJobFinished())
        dart.settle(1_000)
        assertTrue(shadowOf(job).getIsJobFinished())
    }
}
