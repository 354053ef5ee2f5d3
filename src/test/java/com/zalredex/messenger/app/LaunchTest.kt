package com.zalredex.messenger.app

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launchSendsWindowDrawnAfterTheFirstFrame() {
        val dart = DartSide()
        println("SENT: " + dart.sent + " ffh=" + MainActivity::class.java.getDeclaredField("firstFrameHandled").apply { isAccessible = true }.get(dart.activity))
        assertTrue(dart.sent.any { it.channel == "wivo/startup" && it.call.method == "windowDrawn" })
    }
}
