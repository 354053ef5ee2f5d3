/*
 * Drives the `wivo/proximity` channel through DartSide and checks its effects on the system
 * services: the call proximity wake lock, which follows the audio route, and the voice mode, which
 * couples a proximity sensor listener, its own wake lock and the earpiece route. The call-lock
 * replies are maps of held, route and supported, compared whole. State is read only after
 * `settle`, so work the route and sensor callbacks post has run. The voice test opens its event
 * channel before enabling, so every near or far event lands in `sent`.
 */
package com.zalredex.messenger.app

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.PowerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowSensor

/** Jobs 11: `wivo/proximity` (call proximity lock, voice proximity, earpiece route) and its event channel. */
@RunWith(RobolectricTestRunner::class)
class ProximityTest {
    /**
     * Taken from the same application the channel code runs in, so shadow setup on these managers
     * is what that code sees.
     */
    private val ctx = RuntimeEnvironment.getApplication()
    private val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager

    /**
     * Only the type is set; the device's other fields keep the builder's defaults.
     */
    private fun device(type: Int) = AudioDeviceInfoBuilder.newBuilder().setType(type).build()

    @Test
    fun callProximityLockFollowsTheRoute() {
        // Set before the first call, because the reply's supported flag and whether a lock is
        // taken both depend on it.
        shadowOf(pm).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true)
        val dart = DartSide()
        val on = dart.call("wivo/proximity", "setCallProximityLock", mapOf("enabled" to true))
        // No output device has been added yet, so the route is earpiece and the lock is taken.
        assertEquals(mapOf("held" to true, "route" to "earpiece", "supported" to true), on.value)
        // The most recently created wake lock, so this relies on the enable call having made one
        // and nothing newer existing.
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertEquals("wivo:proximityCall", shadowOf(lock).tag)
        // A wired headset comes: the route listener drops the lock; it goes: the lock comes back.
        val headset = device(AudioDeviceInfo.TYPE_WIRED_HEADSET)
        // The true flag notifies the registered device callbacks, which is what drives the
        // listener.
        shadowOf(am).addOutputDevice(headset, true)
        dart.settle()
        assertFalse(lock.isHeld)
        shadowOf(am).removeOutputDevice(headset, true)
        dart.settle()
        // With the only headset removed the route is earpiece again, so the same lock object is
        // held once more.
        assertTrue(lock.isHeld)
        // A Bluetooth communication device (API 31+) also releases it.
        val sco = device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
        shadowOf(am).setAvailableCommunicationDevices(listOf(sco))
        am.setCommunicationDevice(sco)
        // The change is delivered to the listeners explicitly, after the device is chosen and made
        // available.
        shadowOf(am).callOnCommunicationDeviceChangedListeners(sco)
        dart.settle()
        assertFalse(lock.isHeld)
        // Cleared before disabling, so the off reply below reports earpiece rather than the
        // Bluetooth route.
        am.clearCommunicationDevice()
        val off = dart.call("wivo/proximity", "setCallProximityLock", mapOf("enabled" to false))
        assertEquals(mapOf("held" to false, "route" to "earpiece", "supported" to true), off.value)
        // Off also stops the route callbacks: a new device no longer takes the lock.
        shadowOf(am).addOutputDevice(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), true)
        dart.settle()
        // Added with notification on, yet the lock stays released because disabling removed the
        // callbacks.
        assertFalse(lock.isHeld)
    }

    @Test
    fun unsupportedDeviceHoldsNoLock() {
        // The unsupported case: the reply says held false and supported false, while the route is
        // still reported as earpiece.
        shadowOf(pm).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, false)
        val dart = DartSide()
        val on = dart.call("wivo/proximity", "setCallProximityLock", mapOf("enabled" to true))
        assertEquals(mapOf("held" to false, "route" to "earpiece", "supported" to false), on.value)
    }

    @Test
    fun voiceProximitySendsNearAndFarAndRestoresTheSpeaker() {
        val sm = ctx.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The maximum range of 5 sets the scale: 0 is reported as near and 5, the full range, as
        // far.
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY)
        shadowOf(sensor).setMaximumRange(5f)
        shadowOf(sm).addSensor(sensor)
        val dart = DartSide()
        // Listening first means the events sent right after the sensor is registered are captured.
        dart.listen("wivo/voice_proximity_events")
        // This method takes a bare Boolean, not a map.
        dart.call("wivo/proximity", "setVoiceEnabled", true)
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertEquals("wivo:proximityVoice", shadowOf(lock).tag)
        assertTrue(lock.isHeld)
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(0f)).build())
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(5f)).build())
        dart.settle()
        // `sent` keeps every message native code sent to Dart; only this channel's arguments are
        // kept.
        val events = dart.sent.filter { it.channel == "wivo/voice_proximity_events" }.map { it.call.arguments }
        // Each event also carries the enabled flag along with near.
        assertEquals(listOf(mapOf("near" to true, "enabled" to true), mapOf("near" to false, "enabled" to true)), events)
        // Earpiece route: in-communication mode with the speaker off.
        dart.call("wivo/proximity", "setVoiceRoute", true)
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.mode)
        assertFalse(am.isSpeakerphoneOn)
        // Off: sensor listener and wake lock gone, loudspeaker back.
        dart.call("wivo/proximity", "setVoiceEnabled", false)
        // Disabling unregisters the sensor listener, so no listener remains.
        assertTrue(shadowOf(sm).listeners.isEmpty())
        assertFalse(lock.isHeld)
        assertTrue(am.isSpeakerphoneOn)
        assertEquals(AudioManager.MODE_NORMAL, am.mode)
        // With a wired headset the route is left alone.
        shadowOf(am).addOutputDevice(device(AudioDeviceInfo.TYPE_WIRED_HEADSET), false)
        am.isWiredHeadsetOn = true
        dart.call("wivo/proximity", "setVoiceRoute", true)
        // The mode stays normal and the speaker stays on: routing is skipped while a headset is
        // present.
        assertEquals(AudioManager.MODE_NORMAL, am.mode)
        assertTrue(am.isSpeakerphoneOn)
    }
}
