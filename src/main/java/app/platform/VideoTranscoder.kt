/*
 * Probes a video file's tracks and writes a new file from it with a Media3 Transformer.
 * probeTracks reads the codec, size and bitrate of the first video and audio tracks through
 * MediaExtractor. transcode reads the frame size with MediaMetadataRetriever, decides whether a
 * downscale effect is needed, builds the encoder factory and the transformer, and starts the
 * export. Early failures reach the caller through the callback directly, and a started export
 * reports through its listener. The last started transformer is kept in a shared field, which is
 * cleared only when starting fails.
 */
package app.platform

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.effect.Presentation
import androidx.media3.transformer.VideoEncoderSettingsBuilder
import androidx.media3.transformer.DefaultAssetLoaderFactory
import androidx.media3.transformer.TransformerBuilder
import androidx.media3.transformer.Transformer
import dispatch.EncoderConfig
import output.OutputFactory
import java.io.File
import kotlin.math.roundToInt

object VideoTranscoder {

  val mainHandler = Handler(Looper.getMainLooper())

  /**
   * Holds the most recently built transformer; it is set before start and reset to null if start
   * throws.
   */
  var transformer: Transformer? = null

  /**
   * Returns null when the file has no video track. The extractor is released in finally on that
   * early return too, and when setDataSource or a missing width or height key throws; such
   * exceptions reach the caller.
   */
  fun probeTracks(path: String): Map<String, Any?>? {
    val extractor = MediaExtractor()
    return try {
      extractor.setDataSource(path)
      var videoCodec: String? = null
      var audioCodec: String? = null
      var width = 0
      var height = 0
      var videoBitrate = 0
      var audioBitrate = 0
      for (i in 0 until extractor.trackCount) {
        val format = extractor.getTrackFormat(i)
        val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
        // A track without a bitrate key is reported with bitrate 0.
        val bitrate = if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
          format.getInteger(MediaFormat.KEY_BIT_RATE)
        } else {
          0
        }
        when {
          // Only the first video track and the first audio track are kept; later tracks of the
          // same kind are skipped.
          mime.startsWith("video/") && videoCodec == null -> {
            videoCodec = toCodecName(mime)
            width = format.getInteger(MediaFormat.KEY_WIDTH)
            height = format.getInteger(MediaFormat.KEY_HEIGHT)
            videoBitrate = bitrate
          }
          mime.startsWith("audio/") && audioCodec == null -> {
            audioCodec = toCodecName(mime)
            audioBitrate = bitrate
          }
        }
      }
      if (videoCodec == null) return null
      mapOf(
        "videoCodec" to videoCodec,
        "audioCodec" to audioCodec,
        "width" to width,
        "height" to height,
        "videoBitrate" to videoBitrate,
        "audioBitrate" to audioBitrate,
      )
    } finally {
      extractor.release()
    }
  }

  /**
   * Known MIME types map to short names, and anything else keeps the part after the slash, so
   * "video/av01" gives "av01".
   */
  fun toCodecName(mime: String): String {
    return when (mime) {
      MediaFormat.MIMETYPE_VIDEO_AVC -> "h264"
      MediaFormat.MIMETYPE_VIDEO_HEVC -> "hevc"
      MediaFormat.MIMETYPE_AUDIO_AAC -> "aac"
      else -> mime.substringAfter('/')
    }
  }

  /**
   * Fails early through the callback with "missing_input", "probe: ..." or "no_video_track" before
   * any transformer is built.
   */
  fun transcode(
    context: Context,
    inputPath: String,
    outputPath: String,
    passthrough: Boolean,
    maxWidth: Int,
    maxHeight: Int,
    videoBitrate: Int,
    audioBitrate: Int,
    callback: (output: String?, errorCode: String?) -> Unit,
  ) {
    val input = File(inputPath)
    if (!input.exists()) {
      callback(null, "missing_input")
      return
    }

    val width: Int
    val height: Int
    try {
      val retriever = MediaMetadataRetriever()
      try {
        retriever.setDataSource(inputPath)
        // Absent or non-numeric metadata becomes 0, which the size check below rejects.
        width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
          ?.toIntOrNull() ?: 0
        height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
          ?.toIntOrNull() ?: 0
      } finally {
        retriever.release()
      }
    } catch (e: Exception) {
      callback(null, "probe: ${e.message}")
      return
    }
    if (width <= 0 || height <= 0) {
      callback(null, "no_video_track")
      return
    }

    val outputFile = File(outputPath)
    // Any existing output file is removed first, so the export writes a fresh file.
    if (outputFile.exists()) outputFile.delete()

    // Resolution scale: when the long side exceeds maxWidth, or (unless pass-through) the short side exceeds maxHeight.
    val effects = mutableListOf<Presentation>()
    // For 1920x1080 with maxWidth 1280 and maxHeight 720, the short side 1080 exceeds 720, so
    // scaling is needed. In pass-through, only the long side is compared, against maxWidth.
    val needsScale = (!passthrough && kotlin.math.min(width, height) > maxHeight) ||
      kotlin.math.max(width, height) > maxWidth
    if (needsScale) {
      val shortSide = kotlin.math.min(width, height).toDouble()
      val longSide = kotlin.math.max(width, height).toDouble()
      // The factor never exceeds 1 and takes the tighter of the two limits; here 1280/1920 and
      // 720/1080 both give 0.667.
      val scale = kotlin.math.min(1.0, kotlin.math.min(
        maxWidth.toDouble() / longSide,
        maxHeight.toDouble() / shortSide,
      ))
      // Rounds the scaled short side to an even number of at least 2: 1080 × 0.667 / 2 = 360, and
      // doubling gives 720.
      val targetShort = kotlin.math.max(2, (shortSide * scale / 2.0).roundToInt() * 2)
      com.google.common.base.Preconditions.checkArgument(
        targetShort > 0,
        "shortSide %s must be positive",
        targetShort,
      )
      // Only the target short side is passed to Presentation, with -1 as the first argument.
      effects += Presentation(-1, targetShort, true)
    }

    val uri = Uri.fromFile(input)
    val mediaItemBuilder = androidx.media3.common.MediaItem.Builder()
    mediaItemBuilder.setUri(uri)
    val mediaItem = mediaItemBuilder.build()
    val editedBuilder = androidx.media3.transformer.EditedMediaItemBuilder(mediaItem)
    // Scaling goes in as a video effect with no audio effects; when no scaling is needed, the
    // video effect list is empty.
    editedBuilder.effects = androidx.media3.transformer.Effects(emptyList(), effects)
    val edited = androidx.media3.transformer.EditedMediaItem(editedBuilder)

    // Pass-through builds an encoder config without bitrate settings; otherwise the requested
    // video and audio bitrates are copied into it.
    val resolver = if (passthrough) {
      val config = EncoderConfig(context)
      config.enabled = true
      androidx.media3.transformer.DefaultEncoderFactory(config)
    } else {
      val config = EncoderConfig(context)
      val videoSettings = VideoEncoderSettingsBuilder()
      videoSettings.bitrate = videoBitrate
      config.videoSettings = videoSettings.build()
      val audioSettings = androidx.media3.transformer.AudioEncoderSettingsBuilder()
      audioSettings.bitrate = audioBitrate
      config.audioSettings = androidx.media3.transformer.AudioEncoderSettings(audioSettings.bitrate)
      config.enabled = true
      androidx.media3.transformer.DefaultEncoderFactory(config)
    }

    val assetLoaderFactory = DefaultAssetLoaderFactory(OutputFactory())

    val builder = TransformerBuilder(context)
    builder.encoderFactory = resolver
    builder.assetLoaderFactory = assetLoaderFactory
    // Re-encoding fixes the output to H.264 video and AAC audio; pass-through leaves the output
    // MIME types unset.
    if (!passthrough) {
      val videoMime = androidx.media3.common.MimeTypes.normalizeMimeType("video/avc")
      com.google.common.base.Preconditions.checkArgument(
        androidx.media3.common.MimeTypes.isVideo(videoMime),
        "Not a video MIME type: %s",
        videoMime,
      )
      builder.videoMimeType = videoMime
      val audioMime = androidx.media3.common.MimeTypes.normalizeMimeType("audio/mp4a-latm")
      com.google.common.base.Preconditions.checkArgument(
        androidx.media3.common.MimeTypes.isAudio(audioMime),
        "Not an audio MIME type: %s",
        audioMime,
      )
      builder.audioMimeType = audioMime
    }

    // The callback and the output file go to the export listener, which is the result path once
    // the export has started.
    builder.listeners.add(
      com.example.video_trimmer.ExportListener(1, callback, outputFile),
    )

    val built = builder.build()
    transformer = built
    // A start failure clears transformer and reports the exception message, or "start_failed" when
    // there is none.
    try {
      built.start(edited, outputFile.absolutePath)
    } catch (e: Exception) {
      transformer = null
      callback(null, e.message ?: "start_failed")
    }
  }

}
