// Stand-in for an obfuscated Media3 analytics class: the media-metrics listener. It keeps the
// pending video [p], audio [q] and text [r] format changes until the next round of events.
// Written from its callers.
package D0

import androidx.media3.common.PlayerApi
import com.google.crypto.tink.internal.N_2

class m_2(@JvmField val c: Sessions) {

    /** The playback sessions, by timeline and media period. */
    fun interface Sessions {
        fun c(timeline: Any?, mediaPeriodId: Any?): String
    }

    @JvmField var p: l_2? = null
    @JvmField var q: l_2? = null
    @JvmField var r: l_2? = null

    // Once a round of events is handled the pending format changes count as reported.
    fun k(player: PlayerApi, events: N_2) {
        p = null
        q = null
        r = null
    }
}
