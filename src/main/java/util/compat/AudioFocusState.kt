package util.compat

import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.media3.common.AudioAttributes

/**
 * One audio focus request in both forms: [request], the AudioFocusRequest used from API 26, and
 * [listener], [audioAttributes] and [focusGain] for the legacy call before it.
 */
class AudioFocusState(
    val focusGain: Int,
    val listener: AudioManager.OnAudioFocusChangeListener,
    val audioAttributes: AudioAttributes,
) {
    // Built once, so abandoning passes the very request that was granted.
    val request: Any? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest.Builder(focusGain)
                .setAudioAttributes(audioAttributes.audioAttributesV21.audioAttributes)
                .setOnAudioFocusChangeListener(listener)
                .build()
        } else {
            null
        }
}
