/*
 * Tests `wivo/system_pip`: `setActive` decides the PiP parameters the activity builds (auto-enter
 * and a single End call action while live), and the activity reports PiP changes and hangups back
 * to Dart. `pipMode` plays the system's part, and `toDart` flattens what was sent so that whole
 * sequences can be compared. The tests cover the End call action, moving the task to the back once
 * no call is live, tap to expand, and teardown while a call is live.
 */
package com.zalredex.messenger.app

import android.content.Intent
import android.content.res.Configuration
import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 17: `wivo/system_pip`, the PiP End-call action (WivoPipActionReceiver) and tap to expand. */
@RunWith(RobolectricTestRunner::class)
class SystemPipTest {
    /**
     * Each message becomes "method arguments", so a map prints as "hangup {reason=pip_end_call}"
     * and a missing argument as "entered null".
     */
    private fun toDart(dart: DartSide) = dart.sent.filter { it.channel == "wivo/system_pip" }.map { "${it.call.method} ${it.call.arguments}" }

    /** What the system does when the window goes to PiP (auto-enter) or comes back. */
    private fun pipMode(dart: DartSide, inPip: Boolean) {
        // Only entering calls enterPictureInPictureMode; both directions deliver the mode change
        // with an empty Configuration.
        if (inPip) dart.activity.enterPictureInPictureMode(dart.activity.buildPipParams())
        dart.activity.onPictureInPictureModeChanged(inPip, Configuration())
        dart.settle()
    }

    @Test
    fun liveCallPipEndCallActionAsksDartToHangUp() {
        val dart = DartSide()
        assertEquals("success", dart.call("wivo/system_pip", "setActive", mapOf("live" to true, "isVideo" to true)).kind)
        val params = dart.activity.buildPipParams()
        assertTrue(params.isAutoEnterEnabled)
        // `single` fails unless exactly one action is present.
        val endCall = params.actions.single()
        assertEquals("End call", endCall.title.toString())
        pipMode(dart, true)
        endCall.actionIntent.send()
        dart.settle()
        // "entered" comes from pipMode, before the action fires; the hangup follows with the
        // reason pip_end_call.
        assertEquals(listOf("entered null", "hangup {reason=pip_end_call}"), toDart(dart))
        // A live call keeps its PiP window; once Dart ended it, the window goes to the back.
        assertEquals(false, dart.call("wivo/system_pip", "closeEndedCallPip").value)
        dart.call("wivo/system_pip", "setActive", mapOf("live" to false))
        assertTrue(dart.activity.buildPipParams().actions.isEmpty())
        assertEquals(true, dart.call("wivo/system_pip", "closeEndedCallPip", mapOf("reason" to "call_ended")).value)
        assertTrue(shadowOf(dart.activity).isTaskMovedToBack)
        pipMode(dart, false)
        assertEquals("exited null", toDart(dart).last())
        // After the hangup has gone through the channel this reports false.
        assertEquals(false, dart.call("wivo/system_pip", "consumePipHangup").value)
    }

    @Test
    fun armingWaitsForResumeAndPipWithoutCallCloses() {
        val dart = DartSide()
        // Paused before arming: auto-enter is held off until the activity resumes.
        dart.controller.pause()
        dart.call("wivo/system_pip", "setActive", mapOf("live" to true))
        assertFalse(dart.activity.buildPipParams().isAutoEnterEnabled)
        dart.controller.resume()
        assertTrue(dart.activity.buildPipParams().isAutoEnterEnabled)
        dart.call("wivo/system_pip", "setActive", mapOf("live" to false))
        pipMode(dart, true)
        // Entering PiP with no live call sends the task to the back instead of showing the window.
        assertTrue(shadowOf(dart.activity).isTaskMovedToBack)
    }

    @Test
    fun tapExpandsFromPip() {
        val dart = DartSide()
        dart.call("wivo/system_pip", "setActive", mapOf("live" to true))
        pipMode(dart, true)
        // Presses at (50, 50), waits holdMs, then releases moveX pixels to the right.
        fun press(holdMs: Long, moveX: Float) {
            val t = SystemClock.uptimeMillis()
            dart.activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
            dart.settle(holdMs)
            dart.activity.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, 50f + moveX, 50f, 0))
        }
        // A 500 ms hold and then a 60 px drag both start nothing; a 100 ms press that moves 10 px
        // expands.
        press(500, 0f)
        press(100, 60f)
        assertNull(shadowOf(dart.activity).nextStartedActivity)
        press(100, 10f)
        val expand = shadowOf(dart.activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, expand.component!!.className)
        // The expand intent brings the existing activity to the front instead of stacking a new
        // one.
        assertTrue(expand.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
    }

    @Test
    fun destroyWhileLiveReportsHangupAndDropsTheEndCallAction() {
        val dart = DartSide()
        dart.call("wivo/system_pip", "setActive", mapOf("live" to true))
        val endCall = dart.activity.buildPipParams().actions.single()
        // The whole lifecycle is torn down while the call is still live.
        dart.controller.pause().stop().destroy()
        dart.settle()
        assertEquals(listOf("hangup {reason=process_removed}"), toDart(dart))
        endCall.actionIntent.send()
        dart.settle()
        // Firing the stale action after destroy adds nothing, so only the process_removed hangup
        // remains.
        assertEquals(1, toDart(dart).size)
    }
}
