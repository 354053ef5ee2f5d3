package outline

import android.media.AudioFocusRequest

/** Shared cast of a stored focus request back to its platform type (API 26+). */
object AudioFocusCast {
    fun toRequest(request: Any): AudioFocusRequest = request as AudioFocusRequest
}
