/*
 * Checks ResolutionSuccessListener: given a PendingIntent, it starts its IntentSender for a result
 * from the activity held by a ResolutionHost and leaves the host's Reply unanswered until the
 * picker returns. A null PendingIntent, or a launch that throws, answers the Reply with an error
 * instead.
 */
package app.resolution

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import com.google.android.gms.tasks.Tasks
import com.zalredex.messenger.app.DartSide.Reply
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResolutionSuccessListenerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The PendingIntent only wraps a plain action intent; the test needs its IntentSender to
     * compare with the recorded launch.
     */
    private val hint = PendingIntent.getActivity(activity, 0, Intent("phone.hint"), PendingIntent.FLAG_IMMUTABLE)

    @Test
    fun phoneHintPickerIsLaunchedForItsRequestCode() {
        val reply = Reply()
        Tasks.forResult(hint).addOnSuccessListener(ResolutionSuccessListener(ResolutionHost(activity, reply)))
        // The task's success listener runs through the main looper, so the looper is idled before
        // the launch is read back.
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).lastIntentSenderRequest
        assertEquals(listOf(11012, hint.intentSender), listOf(request.requestCode, request.intentSender))
        // The answer comes later, with the picker's result.
        assertNull(reply.kind)
    }

    @Test
    fun launchFailuresAnswerAnError() {
        val noIntent = Reply()
        ResolutionSuccessListener(ResolutionHost(activity, noIntent)).onSuccess(null)
        assertEquals("error", noIntent.kind)

        shadowOf(activity).setThrowIntentSenderException(true)
        val refused = Reply()
        ResolutionSuccessListener(ResolutionHost(activity, refused)).onSuccess(hint)
        // A launch that throws is answered with code ERROR and leaves no sender request recorded.
        assertEquals(listOf("error", "ERROR"), listOf(refused.kind, refused.code))
        assertNull(shadowOf(activity).lastIntentSenderRequest)
    }
}
