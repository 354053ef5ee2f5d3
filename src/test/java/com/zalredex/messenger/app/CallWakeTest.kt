/*
 * Robolectric tests for the call_wake channel and the call_route_visible channel. call_wake
 * handles the wake lock, showing the activity over the lock screen, keyguard dismissal and the
 * full-screen-intent settings. call_route_visible shows that window only while a call flow runs
 * and a screen-off receiver is registered. A window counts as shown only when both showWhenLocked
 * and turnScreenOn are set. The call service companion is reset after each test because the route
 * test starts a flow.
 */
package com.zalredex.messenger.app

import android.app.KeyguardManager
import android.content.Intent
import io.flutter.plugin.common.MethodCall
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

/** Jobs 15 and 16: `wivo/call_wake`, `wivo/call_route_visible` and the lock-screen window they drive. */
@RunWith(RobolectricTestRunner::class)
class CallWakeTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val keyguard = shadowOf(ctx.getSystemService(KeyguardManager::class.java))

    @After
    fun forgetCallService() {
        WivoSfuCallService.activeFlows.clear()
        WivoSfuCallService.instance = null
    }

    private fun shown(dart: DartSide) = shadowOf(dart.activity).showWhenLocked && shadowOf(dart.activity).turnScreenOn

    @Test
    fun wakeScreenOpensTheLockScreenWindowForSixtySeconds() {
        val dart = DartSide()
        // The wake lock is taken with the "wivo:incomingCall" tag.
        assertEquals(true, dart.call("wivo/call_wake", "wakeScreen", mapOf("timeoutMs" to 5_000)).value)
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertEquals("wivo:incomingCall", shadowOf(lock).tag)
        assertTrue(shown(dart))
        // The 5 s timeoutMs does not shorten the window: it is still shown at 59 s and gone by
        // 60.1 s.
        dart.settle(59_000)
        assertTrue(shown(dart))
        dart.settle(1_100)
        assertFalse(shown(dart))
        // With no arguments the call reopens the window.
        dart.call("wivo/call_wake", "wakeScreen")
        assertTrue(shown(dart))
        assertEquals(true, dart.call("wivo/call_wake", "releaseWakeScreen").value)
        assertFalse(shown(dart))
        // Releasing clears the window flags and releases the wake lock.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertEquals(true, dart.call("wivo/call_wake", "openFullScreenIntentSettings").value)
        val settings = shadowOf(dart.activity).nextStartedActivity
        assertEquals("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", settings.action)
        // The settings screen is opened for this app through a "package:" URI.
        assertEquals("package:${ctx.packageName}", settings.dataString)
    }

    @Test
    fun keyguardDismissIsAnsweredOnceBySystemTimeoutOrDestroy() {
        val dart = DartSide()
        // With the keyguard unlocked the request is answered true at once.
        assertEquals(true, dart.call("wivo/call_wake", "requestDismissKeyguard").value)
        keyguard.setKeyguardLocked(true)
        assertEquals(true, dart.call("wivo/call_wake", "isKeyguardLocked").value)
        // Sends the request raw and settles, so the returned reply can still be pending.
        fun request() = DartSide.Reply().also {
            dart.messenger().sendFromDart("wivo/call_wake", MethodCall("requestDismissKeyguard", null), it)
            dart.settle()
        }
        val unlocked = request()
        assertNull(unlocked.kind)
        keyguard.setKeyguardLocked(false)
        // Unlocking gives the system's answer, and the pending request resolves true.
        assertEquals(true, unlocked.value)
        keyguard.setKeyguardLocked(true)
        val timedOut = request()
        // The request stays unanswered at 29.9 s and resolves false by 30.1 s, so the timeout is
        // 30 s.
        dart.settle(29_900)
        assertNull(timedOut.kind)
        dart.settle(200)
        assertEquals(false, timedOut.value)
        // A late answer of the system after the timeout is not sent again.
        keyguard.setKeyguardLocked(false)
        // The reply keeps its first answer, false, after a later success.
        assertEquals(false, timedOut.value)
        keyguard.setKeyguardLocked(true)
        val pending = request()
        assertNull(pending.kind)
        dart.controller.pause().stop().destroy()
        // Destroying the activity answers the pending request with false.
        assertEquals(false, pending.value)
    }

    @Test
    fun routeVisibleShowsTheWindowOnlyWhileACallHoldsIt() {
        val dart = DartSide()
        // Counts registered receivers that listen for ACTION_SCREEN_OFF.
        fun screenOffReceivers() = shadowOf(ctx).registeredReceivers.count { it.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF) }
        assertEquals(true, dart.call("wivo/call_route_visible", "set", mapOf("visible" to true)).value)
        // Setting visible on its own does not show the window while no call is running.
        assertFalse(shown(dart))
        dart.call("wivo/call_audio", "startOngoingCallService")
        assertTrue(shown(dart))
        // Exactly one screen-off receiver is registered while the window is shown for a call.
        assertEquals(1, screenOffReceivers())
        dart.call("wivo/call_route_visible", "set", mapOf("visible" to false))
        assertFalse(shown(dart))
        dart.call("wivo/call_route_visible", "set", mapOf("visible" to true))
        assertTrue(shown(dart))
        dart.call("wivo/call_audio", "stopOngoingCallService")
        assertFalse(shown(dart))
        // Ending the call hides the window and unregisters the receiver.
        assertEquals(0, screenOffReceivers())
    }
}
