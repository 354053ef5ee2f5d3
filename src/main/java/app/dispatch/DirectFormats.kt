package app.dispatch

import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.os.Build
import androidx.media3.common.AudioAttributes
import androidx.media3.common.util.Util
import com.google.common.collect.ImmutableList

/**
 * The audio formats the current output plays directly, one [FormatChannels] per encoding.
 * Two values are equal when they list the same formats, so a repeated report is no change.
 */
data class DirectFormats(val formats: ImmutableList<FormatChannels>) {
    companion object {
        /** Compressed surround encodings an output may take directly, with their most channels. */
        @JvmField
        val KNOWN_ENCODINGS: Map<Int, Int> = mapOf(
            AudioFormat.ENCODING_AC3 to 6,
            AudioFormat.ENCODING_AC4 to 10,
            AudioFormat.ENCODING_DOLBY_TRUEHD to 8,
            AudioFormat.ENCODING_DTS to 6,
            AudioFormat.ENCODING_DTS_HD to 8,
            AudioFormat.ENCODING_E_AC3 to 8,
            AudioFormat.ENCODING_E_AC3_JOC to 16,
        )

        // PCM 16-bit stereo: what every output plays.
        private val PCM_STEREO = FormatChannels(AudioFormat.ENCODING_PCM_16BIT, setOf(AudioFormat.CHANNEL_OUT_STEREO))

        /**
         * Works out the direct formats of the output that [device] (when known) and the plug
         * broadcast [intent] (when there is one) describe.
         */
        fun fromIntent(context: Context, intent: Intent?, attributes: AudioAttributes?, device: AudioDeviceInfo?): DirectFormats {
            // A Bluetooth route takes PCM stereo only, whatever an HDMI sink reported before.
            val bluetooth = device != null && (device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                device.type == AudioDeviceInfo.TYPE_BLE_HEADSET || device.type == AudioDeviceInfo.TYPE_BLE_SPEAKER)
            if (bluetooth) return DirectFormats(ImmutableList.of(PCM_STEREO))
            // From API 33 the platform lists the direct formats of the current route itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && attributes != null) {
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                return MediaQueries.getDirectPlaybackFormats(audioManager, attributes)
            }
            val list = ImmutableList.builder<FormatChannels>().add(PCM_STEREO)
            // Before that, an HDMI plug broadcast carries the sink's encodings and channel count,
            // e.g. AC3 with 6 channels gives AC3 in the 5.1 mask.
            if (intent != null && intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1) {
                val mask = Util.getAudioTrackChannelConfig(intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 2))
                for (encoding in intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS) ?: IntArray(0)) {
                    if (encoding != AudioFormat.ENCODING_PCM_16BIT &&
                        (Util.isEncodingLinearPcm(encoding) || KNOWN_ENCODINGS.containsKey(encoding))
                    ) {
                        list.add(FormatChannels(encoding, setOf(mask)))
                    }
                }
            }
            return DirectFormats(list.build())
        }
    }
}
