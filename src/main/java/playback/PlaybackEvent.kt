package playback

import dispatch.ListenerInvoker

/**
 * A playback event of [type] (29: the audio capabilities changed) sent to each [Listener].
 */
class PlaybackEvent(private val type: Int) : ListenerInvoker {

    /** Hears playback events by their type. */
    fun interface Listener {
        fun onPlaybackEvent(type: Int)
    }

    override fun invoke(listener: Any?) {
        (listener as Listener).onPlaybackEvent(type)
    }
}
