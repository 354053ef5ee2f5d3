package app.dispatch

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import androidx.media3.common.AudioAttributes

/**
 * Device callback of a [MediaStoreObserver] made for audio routing: when devices come or go the
 * direct playback formats are worked out again and handed to [MediaStoreObserver.onFormatsChanged].
 * [kind] is the variant the owner asked for; 0 is the only one it creates.
 */
class RouteCallback(private val owner: MediaStoreObserver, private val kind: Int) : AudioDeviceCallback() {

    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
        refresh()
    }

    override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
        // A removed routed device no longer narrows the formats.
        if (removedDevices != null && removedDevices.any { it == owner.device }) {
            owner.device = null
        }
        refresh()
    }

    private fun refresh() {
        owner.onFormatsChanged(
            DirectFormats.fromIntent(owner.context, null, owner.channel as AudioAttributes?, owner.device as AudioDeviceInfo?)
        )
    }
}
