package dispatch

import android.content.Context
import androidx.media3.transformer.G0_2
import androidx.media3.transformer.f_2

/**
 * Encoder setup for a video export, handed to the transformer's encoder factory: the requested
 * video and audio settings, and whether the encoder may fall back to other settings.
 */
class EncoderConfig(context: Context) {
    var enabled = false

    var videoSettings: G0_2.Settings? = null

    var audioSettings: f_2? = null
}
