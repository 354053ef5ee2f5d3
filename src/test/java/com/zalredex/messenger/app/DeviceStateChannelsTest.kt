/*
 * Drives five native method channels through DartSide and checks their replies against
 * Robolectric's shadowed system services. Each test builds a fresh DartSide, so MainActivity is
 * launched and its channels are registered before any call. Calls go through call(), which waits
 * for the native reply and then settles the looper, started services and jobs. Most tests also
 * check that an unknown method answers notImplemented, and that a missing system service yields a
 * fixed value rather than an error.
 */
package com.zalredex.messenger.app

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.media.AudioManager
import android.os.PowerManager
import android.telephony.TelephonyManager
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** Jobs 6-10: keep-alive, power save, ringer mode, SIM country, battery optimization. */
@RunWith(RobolectricTestRunner::class)
class DeviceStateChannelsTest {
    /**
     * Channel of the keep-alive foreground service; begin and end are the only methods on it that
     * the test expects to be implemented.
     */
    private val keepAlive = "wivo/send_keepalive"
    private val battery = "wivo/battery_optimization"

    @Test
    fun keepAliveRunsInTheForegroundFromBeginUntilEnd() {
        // begin replies true, and call() settles after the reply, so the started service's
        // instance exists by the next line.
        val dart = DartSide()
        assertEquals(true, dart.call(keepAlive, "begin").value)
        val service = shadowOf(WivoSendKeepAliveService.instance!!)
        assertNotNull(service.lastForegroundNotification)
        assertFalse(service.isStoppedBySelf)
        assertNull(dart.call(keepAlive, "end").value)
        assertTrue(service.isStoppedBySelf && service.isForegroundStopped && service.notificationShouldRemoved)
        assertEquals("notImplemented", dart.call(keepAlive, "pause").kind)

        // An end that comes before the service is up stops it as soon as it starts.
        val early = DartSide()
        var started = false
        early.onService = { started = true }
        // Both messages are sent directly rather than through call(), so no settle runs between
        // them and the service start is still pending when end arrives.
        early.messenger().sendFromDart(keepAlive, MethodCall("begin", null), DartSide.Reply())
        early.messenger().sendFromDart(keepAlive, MethodCall("end", null), DartSide.Reply())
        // This settle starts the pending service, which stops itself at once; settle then destroys
        // it, so its instance is expected to be null.
        early.settle()
        assertTrue(started)
        assertNull(WivoSendKeepAliveService.instance)

        // Without an end, the service stops itself after 10 min.
        val forgotten = DartSide()
        forgotten.call(keepAlive, "begin")
        val left = shadowOf(WivoSendKeepAliveService.instance!!)
        // Time passes in two steps around the limit: at 599 s the service still runs, and the next
        // 1 s brings it to 600 s, the 10 min by which it must have stopped itself.
        forgotten.settle(599_000)
        assertFalse(left.isStoppedBySelf)
        forgotten.settle(1_000)
        assertTrue(left.isStoppedBySelf)
    }

    @Test
    fun powerSaveModeFromThePowerManager() {
        val dart = DartSide()
        assertEquals(false, dart.call("wivo/power_save", "isPowerSaveMode").value)
        shadowOf(dart.activity.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        assertEquals(true, dart.call("wivo/power_save", "isPowerSaveMode").value)
        assertEquals("notImplemented", dart.call("wivo/power_save", "get").kind)
        // Once removeService has run for the power service, the channel is expected to reply false
        // rather than fail.
        removeService(dart.activity, Context.POWER_SERVICE)
        assertEquals(false, dart.call("wivo/power_save", "isPowerSaveMode").value)
    }

    @Test
    fun ringerModeFromTheAudioManager() {
        val dart = DartSide()
        dart.activity.getSystemService(AudioManager::class.java)!!.ringerMode = AudioManager.RINGER_MODE_VIBRATE
        // The vibrate mode is reported as its raw AudioManager constant, 1; with no audio service
        // the reply is 0.
        assertEquals(1, dart.call("wivo/ringer_mode", "getRingerMode").value)
        assertEquals("notImplemented", dart.call("wivo/ringer_mode", "get").kind)
        removeService(dart.activity, Context.AUDIO_SERVICE)
        assertEquals(0, dart.call("wivo/ringer_mode", "getRingerMode").value)
    }

    @Test
    fun simCountryFromTheSimThenTheNetwork() {
        val dart = DartSide()
        val tm = shadowOf(dart.activity.getSystemService(TelephonyManager::class.java))
        tm.setSimCountryIso("fr")
        tm.setNetworkCountryIso("de")
        // The code is returned upper-cased, so "fr" becomes "FR" and the network's "de" is not
        // used.
        assertEquals("FR", dart.call("wivo/sim_country", "getSimCountryIso").value)
        // A blank SIM code falls back to the network's.
        tm.setSimCountryIso(" ")
        assertEquals("DE", dart.call("wivo/sim_country", "getSimCountryIso").value)
        assertEquals("notImplemented", dart.call("wivo/sim_country", "get").kind)
        removeService(dart.activity, Context.TELEPHONY_SERVICE)
        // With no telephony service the reply is still a success, carrying null.
        val none = dart.call("wivo/sim_country", "getSimCountryIso")
        assertEquals("success", none.kind)
        assertNull(none.value)
    }

    @Test
    fun batteryOptimizationExemptionAndSettings() {
        val dart = DartSide()
        val a = dart.activity
        val app = shadowOf(a.application)
        assertEquals(false, dart.call(battery, "isIgnoringBatteryOptimizations").value)
        shadowOf(a.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(a.packageName, true)
        assertEquals(true, dart.call(battery, "isIgnoringBatteryOptimizations").value)

        // The first request replies true and starts the system's exemption screen for this package
        // only.
        assertEquals(true, dart.call(battery, "requestIgnoreBatteryOptimizations").value)
        val asked = app.nextStartedActivity
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", asked.action)
        assertEquals("package:${a.packageName}", asked.dataString)
        // Where that screen is missing, the general list; where that is missing too, the app's details.
        app.checkActivities(true)
        val list = Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS")
        shadowOf(a.packageManager).addResolveInfoForIntent(list, ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.android.settings"; name = "L" }
        })
        assertEquals(true, dart.call(battery, "requestIgnoreBatteryOptimizations").value)
        assertEquals(list.action, app.nextStartedActivity.action)
        shadowOf(a.packageManager).removeResolveInfosForIntent(list, "com.android.settings")
        // Once the list's ResolveInfo is removed nothing resolves, so both the request and
        // openBatterySettings reply false.
        assertEquals(false, dart.call(battery, "requestIgnoreBatteryOptimizations").value)
        assertEquals(false, dart.call(battery, "openBatterySettings").value)
        app.checkActivities(false)

        // With checks off every start succeeds: openBatterySettings opens the app's details
        // screen, and once a manufacturer is set it opens that maker's own component instead; the
        // final null shows that each call started exactly one activity.
        assertEquals(true, dart.call(battery, "openBatterySettings").value)
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", app.nextStartedActivity.action)
        ShadowBuild.setManufacturer("samsung")
        assertEquals(true, dart.call(battery, "openBatterySettings").value)
        assertEquals("com.samsung.android.lool", app.nextStartedActivity.component!!.packageName)
        assertNull(app.nextStartedActivity)

        removeService(a, Context.POWER_SERVICE)
        // Without a power service the app is reported as already exempt.
        assertEquals(true, dart.call(battery, "isIgnoringBatteryOptimizations").value)
    }
}
