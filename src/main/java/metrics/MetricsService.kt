package metrics

import android.content.Context
import android.media.metrics.LogSessionId
import android.media.metrics.MediaMetricsManager
import android.media.metrics.PlaybackSession

/** A playback session of the platform's media metrics service (API 31) that a player reports into. */
class MetricsService private constructor(private val playbackSession: PlaybackSession) {
    fun sessionId(): LogSessionId = playbackSession.sessionId

    companion object {
        // Null when the device offers no media metrics service.
        fun obtain(context: Context): MetricsService? {
            val manager = context.getSystemService(Context.MEDIA_METRICS_SERVICE) as MediaMetricsManager?
                ?: return null
            return MetricsService(manager.createPlaybackSession())
        }
    }
}
