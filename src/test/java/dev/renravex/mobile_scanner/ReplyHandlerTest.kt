/*
 * Checks that ReplyHandler turns a ScanOutcome into a success map and each kind of throwable into
 * an error code. Either way the reply is delivered only once the main looper runs, so each case
 * idles the looper before asserting.
 */
package dev.renravex.mobile_scanner

import android.os.Looper
import com.zalredex.messenger.app.DartSide.Reply
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import scanner.ScanOutcome

@RunWith(RobolectricTestRunner::class)
class ReplyHandlerTest {
    /**
     * Runs the tasks queued on the main looper, which is where the reply is sent.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun startReplyCarriesTheScannerStateOnTheMainThread() {
        val reply = Reply()
        // The positional values show up under the keys asserted below, for example 7 as textureId
        // and 640.0 by 480.0 as size.
        ReplyHandler(reply, 0).invoke(ScanOutcome(7L, 640.0, 480.0, "PORTRAIT_UP", true, 90, 1, 2, 0))
        // Nothing has been answered yet; the result waits on the main looper.
        assertNull(reply.kind)
        idle()
        assertEquals(
            mapOf(
                "textureId" to 7L, "size" to mapOf("width" to 640.0, "height" to 480.0),
                "naturalDeviceOrientation" to "PORTRAIT_UP", "handlesCropAndRotation" to true,
                "sensorOrientation" to 90, "currentTorchState" to 1, "numberOfCameras" to 2, "cameraDirection" to 0,
            ),
            reply.value,
        )
    }

    @Test
    fun startFailuresAnswerTheirErrorCodes() {
        // Each scanner error has its own code, and any other exception falls back to the generic
        // one.
        val cases = listOf(
            AlreadyStarted() to "MOBILE_SCANNER_ALREADY_STARTED_ERROR",
            CameraError() to "MOBILE_SCANNER_CAMERA_ERROR",
            NoCamera() to "MOBILE_SCANNER_NO_CAMERA_ERROR",
            IllegalStateException("x") to "MOBILE_SCANNER_GENERIC_ERROR",
        )
        for ((error, code) in cases) {
            val reply = Reply()
            ReplyHandler(reply, 1).invoke(error)
            idle()
            assertEquals("error", reply.kind)
            assertEquals(code, reply.code)
        }
    }
}
