package core

import android.os.Looper
import app.dispatch.DirectFormats
import dispatch.ListenerSet

/**
 * The audio output whose direct playback [capabilities] follow the device's routing; its
 * listeners hear about a change through [events]. It belongs to the thread that created it.
 */
class AudioOutput(var events: ListenerSet? = null) {
    private val looper: Looper? = Looper.myLooper()

    var capabilities: DirectFormats? = null

    /** Checks that a change arrives on the output's own thread, before it is applied. */
    fun prepare() {
        check(Looper.myLooper() == looper) { "audio output used off its thread" }
    }
}
