/*
 * Covers requestEnableService on the location channel. With location on it answers true at once.
 * Otherwise it starts a resolution through an intent sender, opens the location source settings,
 * and answers with the activity result that comes back. Only one request may be pending at a time.
 * A declined or unshowable dialog answers false, and so does a pending request when its activity
 * is destroyed.
 */
package app.platform

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.provider.Settings
import com.zalredex.messenger.app.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 22: `wivo/location` requestEnableService, the settings check and its resolution result. */
@RunWith(RobolectricTestRunner::class)
class LocationSettingsTest {
    private fun location(gps: Boolean, network: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        // Providers are switched on the shadow LocationManager, which the location check reads.
        val manager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network)
    }

    private fun request(dart: DartSide) = dart.call("wivo/location", "requestEnableService", null, 500)

    @Test
    fun locationOnRepliesTrueAndLeavesNothingPending() {
        location(gps = true, network = false)
        val dart = DartSide()
        assertEquals("success true", request(dart).toString())
        // A second request also answers true, so the first left nothing pending.
        assertEquals("success true", request(dart).toString())
    }

    @Test
    fun resolutionIsAskedAndItsResultAnswersTheCall() {
        // High accuracy needs GPS: network location alone does not meet the request.
        location(gps = false, network = true)
        val dart = DartSide()
        val shadow = shadowOf(dart.activity)
        val first = request(dart)
        // A null kind means the call has no answer yet.
        assertNull(first.kind)
        // The resolution is started for result under 19468, the code the results below come back
        // on.
        assertEquals(19468, shadow.lastIntentSenderRequest.requestCode)
        val settings = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.action)
        // While the dialog is up, a second request is refused.
        assertEquals("error in_progress", request(dart).toString().substringBefore(':'))
        shadow.callOnActivityResult(19468, Activity.RESULT_OK, null)
        dart.settle()
        // RESULT_OK on that code answers the first call true once DartSide settles.
        assertEquals("success true", first.toString())

        // Declined: false. A dialog that cannot be shown: false at once.
        val declined = request(dart)
        shadow.callOnActivityResult(19468, Activity.RESULT_CANCELED, null)
        assertEquals("success false", declined.toString())
        shadow.setThrowIntentSenderException(true)
        // With the intent sender throwing, the request answers false without waiting on any
        // result.
        assertEquals("success false", request(dart).toString())
    }

    @Test
    fun pendingRequestIsAnsweredFalseWhenTheActivityGoes() {
        location(gps = false, network = false)
        val dart = DartSide()
        val pending = request(dart)
        // Taking the activity through pause, stop and destroy answers the pending call false.
        dart.controller.pause().stop().destroy()
        assertEquals("success false", pending.toString())
    }
}
