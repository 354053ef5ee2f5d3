package subtitle

import android.os.Bundle
import android.os.Parcel
import androidx.media3.common.text.Cue

/**
 * Encodes cues and how long they show into the bytes of one subtitle sample.
 */
object CuesEncoder {
    @JvmStatic
    fun encode(duration: Long, cues: List<Cue>): ByteArray {
        val bundle = Bundle()
        bundle.putParcelableArrayList("c", ArrayList(cues.map { it.toBundle() }))
        bundle.putLong("d", duration)
        val parcel = Parcel.obtain()
        try {
            parcel.writeBundle(bundle)
            return parcel.marshall()
        } finally {
            parcel.recycle()
        }
    }
}
