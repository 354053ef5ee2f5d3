package metrics

import android.media.metrics.LogSessionId

/** The log session id a player reports under; none until [update] sets one. */
class LogSession {
    var id: LogSessionId = LogSessionId.LOG_SESSION_ID_NONE
        private set

    fun update(sessionId: LogSessionId) {
        id = sessionId
    }
}
