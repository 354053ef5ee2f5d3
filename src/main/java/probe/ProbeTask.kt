package probe

import android.util.Log
import app.platform.TaskRunner
import app.platform.VideoTranscoder
import io.flutter.plugin.common.MethodChannel

/**
 * `wivo/video_transcode` "probe": reads the tracks of [src] off the main thread and replies the
 * track map on the main thread, or null when the file has no video track or cannot be read.
 */
class ProbeTask(private val src: String, private val result: MethodChannel.Result) : Runnable {
    override fun run() {
        val info =
            try {
                VideoTranscoder.probeTracks(src)
            } catch (e: Exception) {
                Log.w("WivoTranscode", "probe failed: $e")
                null
            }
        // TaskRunner kind 1 replies a map; it cannot carry null.
        VideoTranscoder.mainHandler.post(if (info != null) TaskRunner(1, result, info) else Runnable { result.success(null) })
    }
}
