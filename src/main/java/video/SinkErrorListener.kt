package video

import androidx.media3.exoplayer.video.VideoSink.VideoSinkException

/**
 * Told when a video sink fails to process its frames.
 */
fun interface SinkErrorListener {
    fun onError(error: VideoSinkException)
}
