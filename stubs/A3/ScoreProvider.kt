// Stand-in for an obfuscated Media3 interface: a codec score provider (lower is better). Written
// from its callers.
package A3

import android.media.MediaCodecInfo

interface ScoreProvider {
    fun getScore(t: MediaCodecInfo): Int
}
