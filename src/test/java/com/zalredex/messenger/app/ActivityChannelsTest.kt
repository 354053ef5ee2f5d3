/*
 * Robolectric tests for four method channels, driven through DartSide, which hosts an activity and
 * sends calls as Dart would. Each reply exposes a kind and a value, and unknown methods are
 * checked to come back as notImplemented. The IME test arms a composer flag over the channel and
 * then runs the activity through stop and resume while faking keyboard insets. The recents test
 * spies on the framework's activity client controller, the capture test fires the system's
 * screenshot callback by reflection, and the device-auth test answers the credential screen with
 * activity results. atSdk and removeService fake older devices and devices without a service.
 */
package com.zalredex.messenger.app

import android.app.Activity
import android.app.ActivityClient
import android.app.IActivityClientController
import android.app.KeyguardManager
import android.content.Context
import android.view.InsetsSource
import android.view.InsetsState
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

/** Jobs 18-21: `wivo/ime`, `wivo/recents`, `wivo/chat_capture` with its events, `wivo/device_auth`. */
@RunWith(RobolectricTestRunner::class)
class ActivityChannelsTest {
    /** Shows or hides the keyboard in the window's insets, as the system reports it. */
    private fun keyboard(dart: DartSide, shown: Boolean) {
        // Copies the insets controller's current state, then sets the IME source shown or hidden
        // with a fixed frame and hands it back as a system change, so the activity's keyboard
        // check reads real insets.
        val controller = dart.activity.window.decorView.viewRootImpl!!.insetsController
        val state = InsetsState(controller.state, true)
        state.getOrCreateSource(InsetsSource.ID_IME, WindowInsets.Type.ime()).setVisible(shown).setFrame(0, 400, 320, 470)
        controller.onStateChanged(state)
        dart.settle()
    }

    @Test
    fun composerFocusKeepsTheKeyboardThroughAStopAndDropsItAfterTheReturn() {
        val dart = DartSide()
        val a = dart.activity
        val imm = shadowOf(a.getSystemService(InputMethodManager::class.java))
        keyboard(dart, true)
        // Not armed: leaving with the keyboard up sets nothing up.
        dart.controller.pause().stop().restart().resume()
        // No probe field exists because composerFocused was never set to true.
        assertNull(a.focusProbeField)

        // Arming returns a success with a null value.
        assertNull(dart.call("wivo/ime", "composerFocused", true).value)
        dart.controller.pause().stop()
        dart.settle()
        // Stopping while armed with the keyboard up creates the probe field and gives it focus,
        // which keeps the soft input visible through the stop.
        val probe = a.focusProbeField!!
        assertTrue(probe.hasFocus() && imm.isSoftInputVisible)

        dart.controller.restart().resume()
        // 1.4 s after the return the probe still holds focus, but by 1.6 s it has let go. The
        // release therefore falls between those two times.
        dart.settle(1_400)
        assertTrue(probe.hasFocus())
        dart.settle(200)
        // On release the probe loses focus, stops being focusable and the keyboard is hidden, so a
        // later stop needs a fresh setup.
        assertFalse(probe.hasFocus() || probe.isFocusable || imm.isSoftInputVisible)
        // Focus goes back to the Flutter view.
        assertTrue(a.findViewById<View>(FlutterActivity.FLUTTER_VIEW_ID)!!.hasFocus())

        // Disarmed, or the keyboard down: the next stop takes no focus.
        dart.call("wivo/ime", "composerFocused", false)
        // composerFocused false disarms, so this stop takes no focus even though the keyboard was
        // left up.
        dart.controller.pause().stop()
        assertFalse(probe.hasFocus())
        dart.controller.restart().resume()
        dart.call("wivo/ime", "composerFocused", true)
        // Before API 30 the insets cannot tell whether the keyboard is up.
        atSdk(29) { dart.controller.pause() }
        // Only the pause ran at API 29, and that alone keeps focus away on this stop.
        dart.controller.stop()
        assertFalse(probe.hasFocus())
        dart.controller.restart().resume()
        // With the IME inset hidden, the armed flag alone does not take focus.
        keyboard(dart, false)
        dart.controller.pause().stop()
        assertFalse(probe.hasFocus())
        assertEquals("notImplemented", dart.call("wivo/ime", "blur").kind)
    }

    @Test
    fun recentsScreenshotIsSwitchedFromApi33() {
        val dart = DartSide()
        val seen = mutableListOf<Any?>()
        // The real controller is kept so that the proxy can forward every call to it and the
        // finally block can put it back.
        val real = ReflectionHelpers.callStaticMethod<IActivityClientController>(
            ActivityClient::class.java, "getActivityClientController")
        val spy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IActivityClientController::class.java)) { _, m, args ->
            if (m.name == "setRecentsScreenshotEnabled") seen += args!![1]
            m.invoke(real, *(args ?: arrayOf()))
        } as IActivityClientController
        ActivityClient.setActivityClientController(spy)
        try {
            assertNull(dart.call("wivo/recents", "setScreenshotEnabled", mapOf("enabled" to false)).value)
            // With no "enabled" key, the recorded value is true, so a missing flag turns
            // screenshots back on.
            dart.call("wivo/recents", "setScreenshotEnabled", mapOf<String, Any>())
            // At API 32 no call reaches the controller, which keeps seen at exactly two entries.
            atSdk(32) { dart.call("wivo/recents", "setScreenshotEnabled", mapOf("enabled" to false)) }
            assertEquals(listOf(false, true), seen)
            assertEquals("notImplemented", dart.call("wivo/recents", "setSecure").kind)
        } finally {
            // Restores the real controller even if an assertion failed, because it is process-wide
            // state.
            ActivityClient.setActivityClientController(real)
        }
    }

    /** The system reports a screenshot of the activity's window to its registered observer. */
    private fun screenshot(dart: DartSide) {
        // The handler field is null until a screen-capture callback is registered, so no event is
        // fired when nothing listens.
        val handler = ReflectionHelpers.getField<Any?>(dart.activity, "mScreenCaptureCallbackHandler") ?: return
        ReflectionHelpers.callInstanceMethod<Any>(ReflectionHelpers.getField(handler, "mObserver"), "onScreenCaptured")
        dart.settle()
    }

    @Test
    fun screenshotsAreReportedWhileListening() {
        val dart = DartSide()
        // Counts screenshot success events sent on the event channel, compared by their string
        // form.
        fun events() = dart.sent.count { it.toString() == "wivo/chat_capture_events success {type: \"screenshot\"}" }
        // Stopping before any start is accepted.
        dart.call("wivo/chat_capture", "stopListening")
        dart.listen("wivo/chat_capture_events")
        assertNull(dart.call("wivo/chat_capture", "startListening").value)
        // A second startListening still produces a single event per screenshot, so listening is
        // not registered twice.
        dart.call("wivo/chat_capture", "startListening")
        screenshot(dart)
        assertEquals(1, events())
        assertNull(dart.call("wivo/chat_capture", "stopListening").value)
        screenshot(dart)
        assertEquals(1, events())
        // Before API 34 there is nothing to listen to.
        atSdk(33) { dart.call("wivo/chat_capture", "startListening") }
        // At API 33 no callback is registered, so the screenshot helper returns early and the
        // count stays at 1.
        screenshot(dart)
        assertEquals(1, events())
        assertEquals("notImplemented", dart.call("wivo/chat_capture", "pause").kind)
    }

    @Test
    fun deviceAuthConfirmsTheCredentialThroughTheActivityResult() {
        val dart = DartSide()
        val a = dart.activity
        val keyguard = shadowOf(a.getSystemService(KeyguardManager::class.java))
        assertEquals(false, dart.call("wivo/device_auth", "isDeviceSecure").value)
        // On an insecure device authenticate answers false at once, without starting any activity.
        assertEquals(false, dart.call("wivo/device_auth", "authenticate", mapOf("reason" to "Pay")).value)
        keyguard.setIsDeviceSecure(true)
        assertEquals(true, dart.call("wivo/device_auth", "isDeviceSecure").value)

        for (answer in listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED)) {
            val pending = DartSide.Reply()
            // The reply is sent raw so that it can stay pending while the credential screen is
            // open.
            dart.messenger().sendFromDart("wivo/device_auth", MethodCall("authenticate", mapOf("reason" to "Pay")), pending)
            val started = shadowOf(a).nextStartedActivityForResult
            // The request code is the fixed one the activity checks when the result comes back.
            assertEquals(22337, started.requestCode)
            assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, started.intent.action)
            // One at a time: a second request is refused while the first waits.
            assertEquals(false, dart.call("wivo/device_auth", "authenticate").value)
            // A null kind means the first request has not been answered yet.
            assertNull(pending.kind)
            shadowOf(a).receiveResult(started.intent, answer, null)
            dart.settle()
            // Only RESULT_OK answers true; RESULT_CANCELED answers false.
            assertEquals(answer == Activity.RESULT_OK, pending.value)
        }
        // Without a keyguard service both methods answer false instead of failing.
        removeService(a, Context.KEYGUARD_SERVICE)
        assertEquals(false, dart.call("wivo/device_auth", "isDeviceSecure").value)
        assertEquals(false, dart.call("wivo/device_auth", "authenticate").value)
    }
}
