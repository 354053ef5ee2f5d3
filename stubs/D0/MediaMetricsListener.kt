// Stand-in for an obfuscated Media3 analytics class: the media-metrics listener. It keeps the
// pending video [p], audio [q] and text [r] format changes until the next round of events.
// Written from its callers.
package D0

import androidx.media3.common.PlayerApi
import com.google.crypto.tink.internal.N_2

class MediaMetricsListener(@JvmField val c: Sessions) {

    /** The playback sessions, by timeline and media period. */
    fun interface Sessions {
        fun c(timeline: Any?, mediaPeriodId: Any?): String
    }

    @JvmField var p: PendingFormatUpdate? = null
    @JvmField var q: PendingFormatUpdate? = null
    @JvmField var r: PendingFormatUpdate? = null

    // Once a round of events is handled the pending format changes count as reported.
    fun k(player: PlayerApi, events: N_2) {
        p = null
        q = null
        r = null
    }
}
