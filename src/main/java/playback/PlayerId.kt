package playback

import android.media.metrics.LogSessionId

/**
 * Identifies a player to the platform's media metrics through its [logSessionId].
 */
class PlayerId(val logSessionId: LogSessionId)
