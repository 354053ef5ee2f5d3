// Stand-in for an obfuscated Media3 analytics class: the media-metrics listener. It keeps the
// pending video, audio and text format changes until the next round of events.
// Written from its callers.
package D0

import androidx.media3.common.PlayerApi
import com.google.crypto.tink.internal.N_2

class MediaMetricsListener(@JvmField val sessionManager: Sessions) {

    /** The playback sessions, by timeline and media period. */
    fun interface Sessions {
        fun getSessionForMediaPeriodId(timeline: Any?, mediaPeriodId: Any?): String
    }

    @JvmField var pendingVideoFormat: PendingFormatUpdate? = null
    @JvmField var pendingAudioFormat: PendingFormatUpdate? = null
    @JvmField var pendingTextFormat: PendingFormatUpdate? = null

    // Once a round of events is handled the pending format changes count as reported.
    fun onEvents(player: PlayerApi, events: N_2) {
        pendingVideoFormat = null
        pendingAudioFormat = null
        pendingTextFormat = null
    }
}
