/*
 * Calls the video transcode channel's transcode, remux, probe and cancel methods through DartSide
 * on clips whose tracks are registered with Robolectric's media extractor and metadata retriever
 * shadows. A success reply carries the output path, and probe answers a map of codecs, size and
 * bitrates. A failure comes back under the method's own error code with a reason as the message.
 * VideoTranscoder.transformer is the static handle of the running export, and it is expected to be
 * null after a finished export and after cancel.
 */
package app.platform

import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.zalredex.messenger.app.DartSide
import io.flutter.plugin.common.MethodCall
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/** Job 25: `wivo/video_transcode` transcode, remux, probe and cancel on a small clip made here. */
@RunWith(RobolectricTestRunner::class)
class VideoTranscodeTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val channel = "wivo/video_transcode"

    /**
     * A clip file of [samples], as the media framework reads it: one track of [mime], [width] x [height], then an
     * AAC track of [audio] when given.
     */
    private fun clip(name: String, mime: String, width: Int, height: Int, samples: ByteArray = ByteArray(3000) { it.toByte() },
                     audio: ByteArray? = null): File {
        // The file holds the first track's samples followed by any audio samples, so it is the
        // reference an output copying both tracks is compared to.
        val file = File(app.cacheDir, name).apply { writeBytes(samples + (audio ?: ByteArray(0))) }
        // A mime outside video/ makes an audio format, which is how the audio-only clip is built.
        val format = if (mime.startsWith("video/")) MediaFormat.createVideoFormat(mime, width, height)
            else MediaFormat.createAudioFormat(mime, 44100, 2)
        // Only the first track gets a bit rate, so probe on the video clip is expected to report
        // 800000 for video and 0 for the added AAC track.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 800_000)
        val tracks = listOfNotNull(format to samples, audio?.let { MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2) to it })
        for ((trackFormat, trackSamples) in tracks) {
            // Each track is registered under both the plain path and the file uri, so the clip
            // reads the same whichever way the code opens it.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), trackFormat, trackSamples)
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.fromFile(file)), trackFormat, trackSamples)
        }
        // Width and height metadata are added only for a nonzero width, so the audio clip, made
        // with 0 x 0, has none.
        if (width > 0) {
            ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "$width")
            ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "$height")
        }
        return file
    }

    @Test
    fun transcodeRemuxAndProbeAnswerThroughTheChannel() {
        val dart = DartSide()
        // Video and audio whose samples pass the 1 MiB read buffer.
        val src = clip("clip.mp4", "video/avc", 1920, 1080, ByteArray(2_000_000) { it.toByte() }, ByteArray(500_000) { (it * 7).toByte() })
        val dst = File(app.cacheDir, "out.mp4")
        val transcoded = dart.call(channel, "transcode", mapOf("src" to src.path, "dst" to dst.path, "videoBitrate" to 1_000_000))
        assertEquals("success \"${dst.path}\"", transcoded.toString())
        // The stand-in copies the samples of both tracks over.
        assertArrayEquals(src.readBytes(), dst.readBytes())
        assertNull(VideoTranscoder.transformer)
        val remuxed = File(app.cacheDir, "remux.mp4")
        assertEquals("success \"${remuxed.path}\"", dart.call(channel, "remux", mapOf("src" to src.path, "dst" to remuxed.path)).toString())
        assertArrayEquals(src.readBytes(), remuxed.readBytes())
        val probe = dart.call(channel, "probe", mapOf("src" to src.path)).value
        // Probe is expected to name h264 and aac for the mimes video/avc and audio/mp4a-latm and
        // to take the size from the retriever metadata.
        assertEquals(mapOf("videoCodec" to "h264", "audioCodec" to "aac", "width" to 1920, "height" to 1080,
            "videoBitrate" to 800_000, "audioBitrate" to 0), probe)
    }

    @Test
    fun failuresAreReportedAsTheirMethodsErrors() {
        val dart = DartSide()
        // A transcode without dst, or a probe without src, is a bad_args error with a null
        // message.
        assertEquals("error bad_args: null", dart.call(channel, "transcode", mapOf("src" to "/x.mp4")).toString())
        assertEquals("error bad_args: null", dart.call(channel, "probe", emptyMap<String, Any>()).toString())
        val absent = mapOf("src" to File(app.cacheDir, "absent.mp4").path, "dst" to File(app.cacheDir, "o.mp4").path)
        // A path with no file behind it fails before any export, with missing_input as the message
        // under each method's own code.
        assertEquals("error transcode_failed: missing_input", dart.call(channel, "transcode", absent).toString())
        assertEquals("error remux_failed: missing_input", dart.call(channel, "remux", absent).toString())
        // Audio only: no video size to work from, and probe gives null.
        val audio = clip("voice.m4a", "audio/mp4a-latm", 0, 0)
        val toAudio = mapOf("src" to audio.path, "dst" to File(app.cacheDir, "v.mp4").path)
        // The audio-only clip has no video track for transcode to work on, so it fails with
        // no_video_track while probe answers null.
        assertEquals("error transcode_failed: no_video_track", dart.call(channel, "transcode", toAudio).toString())
        assertEquals("success null", dart.call(channel, "probe", mapOf("src" to audio.path)).toString())
        // The export itself fails: its output cannot be written.
        val video = clip("v.mp4", "video/avc", 640, 360)
        // The directory does not exist, so the export fails while writing; only the text before
        // the colon is checked, since the message after it is not fixed.
        val unwritable = dart.call(channel, "remux", mapOf("src" to video.path, "dst" to "/no/such/dir/out.mp4"))
        assertEquals("error remux_failed", unwritable.toString().substringBefore(':'))
    }

    @Test
    fun cancelStopsTheRunningExport() {
        val dart = DartSide()
        // 1 shl 20 = 1,048,576 zero bytes of video samples.
        val src = clip("long.mp4", "video/avc", 640, 360, ByteArray(1 shl 20))
        val running = DartSide.Reply()
        // Sent without waiting for a reply, so cancel arrives while this export is outstanding.
        dart.messenger().sendFromDart(channel, MethodCall("transcode", mapOf("src" to src.path, "dst" to File(app.cacheDir, "c.mp4").path)), running)
        assertEquals("success null", dart.call(channel, "cancel").toString())
        assertNull(VideoTranscoder.transformer)
        // Time for the export thread to end and its outcome to reach the main thread: none comes.
        repeat(20) { Thread.sleep(25); dart.settle(100) }
        // A cancelled transcode is expected never to be answered at all: the reply's kind stays
        // null rather than turning into an error.
        assertEquals(null, running.kind)
    }
}
