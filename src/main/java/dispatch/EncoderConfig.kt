package dispatch

import android.content.Context
import androidx.media3.transformer.VideoEncoderSettingsBuilder
import androidx.media3.transformer.AudioEncoderSettings

/**
 * Encoder setup for a video export, handed to the transformer's encoder factory: the requested
 * video and audio settings, and whether the encoder may fall back to other settings.
 */
class EncoderConfig(context: Context) {
    var enabled = false

    var videoSettings: VideoEncoderSettingsBuilder.Settings? = null

    var audioSettings: AudioEncoderSettings? = null
}
