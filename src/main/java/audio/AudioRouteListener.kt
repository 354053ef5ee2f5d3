package audio

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import com.zalredex.messenger.app.MainActivity

/**
 * Audio device callback of the call proximity lock: a device that comes or goes may change the
 * route (earpiece, wired, Bluetooth), so the lock is re-evaluated.
 */
class AudioRouteListener(
    private val activity: MainActivity,
    kind: Int,
) : AudioDeviceCallback() {
    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
        activity.applyCallProximity("route_changed")
    }

    override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
        activity.applyCallProximity("route_changed")
    }
}
