package androidx.media3.effect

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView
import androidx.media3.transformer.ExportStepReport
import app.avatar.AvatarCache
import cleanup.CleanupTarget
import com.cloudwebrtc.webrtc.audio.AudioSwitchManager
import com.cloudwebrtc.webrtc.utils.AnyThreadResult
import com.cloudwebrtc.webrtc.utils.AnyThreadSink
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableSet
import com.hiennv.flutter_callkit_incoming.FlutterCallkitIncomingPlugin
import com.hiennv.flutter_callkit_incoming.ImageLoaderProvider
import com.zalredex.messenger.app.MainActivity
import com.zalredex.messenger.app.WivoFcmRetryJobService
import dev.renravex.mobile_scanner.AlreadyStarted
import dev.renravex.mobile_scanner.CameraError
import dev.renravex.mobile_scanner.NoCamera
import dispatch.ListenerSet
import app.wake.PluginFallback
import androidx.media3.common.C
import androidx.media3.common.util.Util
import io.flutter.embedding.engine.systemchannels.PlatformChannel
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import mediacommon.ValueCallback
import orientation.OrientationMapper
import playback.PositionUpdate
import scanner.ScanOutcome
import session.SessionRegistry
import session.SessionRunnable
import session.SessionStep
import session.Snapshot
import source.SourceInfo
import app.platform.MainActivityTask
import app.platform.SnapshotState
import app.platform.TaskRunner
import app.platform.WakeCallFallback
import transform.TransformerSession

// Runs one of several deferred tasks, selected by [kind], on the captured [first] and [second].
class DeferredTask(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : Runnable {

  override fun run() {
    when (kind) {
      0 -> {
        val b = this.first as y0_2
        val c = this.second as FrameProcessingTask
        // Only Exception is passed to b.handleException. Other Throwables propagate out of run.
        try {
          c.run()
        } catch (e: Exception) {
          b.handleException(e)
        }
      }
      1 -> {
        val b = this.first as androidx.media3.exoplayer.PlayerImpl
        val c = this.second as PositionUpdate
        // pendingOperationAcks counts updates still pending. Each update subtracts its count, and
        // only when the total reaches zero is the combined state applied through updatePlaybackInfo.
        b.pendingOperationAcks -= c.count
        // A discontinuity from any update in the batch stays flagged in pendingDiscontinuity until
        // the batch completes. pendingDiscontinuityReason keeps the reason from the latest update
        // that reported one.
        if (c.hasDiscontinuity) {
          b.pendingDiscontinuityReason = c.discontinuityReason
          b.pendingDiscontinuity = true
        }
        if (b.pendingOperationAcks == 0) {
          val playbackInfo = c.playbackInfo as androidx.media3.exoplayer.PlaybackStatus
          val newTimeline = playbackInfo.timeline
          // Going from a non-empty timeline to an empty one resets maskingWindowIndex to -1 and
          // maskingWindowPositionMs to 0.
          if (!b.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
            b.maskingWindowIndex = -1
            b.maskingWindowPositionMs = 0L
          }
          if (!newTimeline.isEmpty()) {
            val windows = (newTimeline as androidx.media3.exoplayer.JoinedTimeline).timelines.asList()
            // windows and playlistItemSnapshots are paired by index, so their sizes must match.
            com.google.common.base.Preconditions.checkState(windows.size == b.playlistItemSnapshots.size)
            for (i in windows.indices) {
              (b.playlistItemSnapshots[i] as androidx.media3.exoplayer.PlaylistItemSnapshot).timeline = windows[i]
            }
          }
          var updatePositionDiscontinuity = true
          var discontinuityWindowIndex = -1
          // These values reach updatePlaybackInfo unchanged whenever no discontinuity is reported.
          var discontinuityPositionMs = C.TIME_UNSET
          if (b.pendingDiscontinuity) {
            // No discontinuity when both timelines are empty, or period and position are unchanged.
            val bothTimelinesEmpty = playbackInfo.timeline.isEmpty() && b.playbackInfo.timeline.isEmpty()
            val samePeriod = playbackInfo.periodId == b.playbackInfo.periodId
            val samePosition = playbackInfo.requestedContentPositionMs == b.playbackInfo.positionMs
            if (bothTimelinesEmpty || samePeriod && samePosition) {
              updatePositionDiscontinuity = false
            }
            if (updatePositionDiscontinuity) {
              discontinuityWindowIndex = b.getCurrentMediaItemIndex()
              discontinuityPositionMs =
                  if (!newTimeline.isEmpty() && !playbackInfo.periodId.isAd()) {
                    val position = playbackInfo.requestedContentPositionMs
                    val period = b.period
                    // getPeriodByUid fills the player's shared period for this period id. Its
                    // positionInWindowUs is then added to the position, so position 500 with
                    // positionInWindowUs 1000 gives 1500.
                    newTimeline.getPeriodByUid(playbackInfo.periodId.periodUid, period)
                    position + period.positionInWindowUs
                  } else {
                    playbackInfo.requestedContentPositionMs
                  }
            }
          } else {
            updatePositionDiscontinuity = false
          }
          // Cleared here so the next batch starts without a pending discontinuity.
          b.pendingDiscontinuity = false
          b.updatePlaybackInfo(
              playbackInfo,
              1,
              updatePositionDiscontinuity,
              b.pendingDiscontinuityReason,
              discontinuityPositionMs,
              discontinuityWindowIndex,
              false,
          )
        }
      }
      2 -> {
        val b = this.first as androidx.media3.exoplayer.hls.HlsPeriodCallback
        val c = this.second as androidx.media3.exoplayer.hls.HlsMediaChunk
        val holder = b.playlistTracker
        val uri = c.playlistUrl
        val bundle =
            (holder.value as androidx.media3.exoplayer.hls.PlaylistTracker).bundles.byUrl[uri]
                as androidx.media3.exoplayer.hls.playlist.MediaPlaylistBundle
        bundle.loadPlaylist(true)
      }
      3 -> {
        val b = this.first as ValueCallback
        b.accept(this.second)
      }
      4 -> {
        val b = this.first as androidx.media3.exoplayer.source.ProgressivePeriod
        val c = this.second as SourceInfo
        b.setSeekInfo(c)
      }
      5 -> {
        val b = this.first as TransformerSession
        val c = this.second as androidx.media3.transformer.ExportSource
        (b.dispatcher as ListenerSet).send(-1, androidx.media3.exoplayer.source.DispatchAdapter(b, c)::invoke)
      }
      6 -> {
        val b = this.first as androidx.media3.transformer.BitmapInput
        val c = this.second as Bitmap
        b.queueInputBitmap(c)
      }
      7 -> {
        val b = this.first as ExportStepReport
        val c = this.second as ImmutableList.Builder<*>
        val sh = b.session
        val builtSources = c.build()
        val o = b.names
        val outputPath = o.c as String?
        val outputMimeType = o.d as String?
        val sessionState = sh.transformer
        val configuration = sessionState.resultBuilder
        configuration.processedInputs.addAll(builtSources)
        if (outputPath != null) {
          configuration.g = outputPath
        }
        if (outputMimeType != null) {
          configuration.n = outputMimeType
        }
        sessionState.t = null
        // Each case moves state one step forward: 1 to 2, 2 to 3, 3 to 4 and 5 to 6. State 6 and
        // any other value end in Transformer.finish.
        when (sessionState.state) {
          1 -> {
            sessionState.state = 2
            val snapshot = sessionState.composition
            val availability = ImmutableSet.of(2)
            val compositionBuilder = snapshot.toBuilder()
            val groups = snapshot.sequences as ImmutableList<*>
            val newGroups = ArrayList<Any?>()
            for (i in groups.indices) {
              val items = (groups[i] as androidx.media3.transformer.EditedMediaItemSequence).editedMediaItems
              val newItems = ArrayList<Any?>()
              for (j in items.indices) {
                val item = items[j] as androidx.media3.transformer.EditedMediaItem
                val editedMediaItem = item.buildUpon()
                val oldItem = item.mediaItem
                if (j == 0) {
                  // The first item of each sequence gets a recomputed clipping start.
                  val clippingBuilder = oldItem.clippingConfiguration.buildUpon()
                  val startPosition = oldItem.clippingConfiguration.startPositionMs
                  // The recomputed start must not be negative.
                  val newStart = Util.usToMs(Util.msToUs(0L) + startPosition)
                  com.google.common.base.Preconditions.checkArgument(newStart >= 0L)
                  clippingBuilder.setStartPositionMs(newStart)
                  val clipping = clippingBuilder.build()
                  val itemBuilder = oldItem.buildUpon()
                  itemBuilder.setClippingConfiguration(clipping)
                  editedMediaItem.mediaItem = itemBuilder.build()
                }
                newItems.add(androidx.media3.transformer.EditedMediaItem(editedMediaItem))
              }
              val gb = androidx.media3.transformer.EditedMediaItemSequenceBuilder(availability)
              gb.items.addAll(newItems)
              newGroups.add(androidx.media3.transformer.EditedMediaItemSequence(gb))
            }
            compositionBuilder.setSequences(newGroups)
            compositionBuilder.build()
            val u = sessionState.muxerState
            // u.mode must be 1 here and becomes 2.
            com.google.common.base.Preconditions.checkState(u.mode == 1)
            u.mode = 2
            throw NullPointerException()
          }
          2 -> {
            sessionState.muxerState = null
            sessionState.state = 3
            throw NullPointerException()
          }
          3 -> {
            sessionState.state = 4
            throw NullPointerException()
          }
          5 -> {
            sessionState.state = 6
            val snapshot = sessionState.composition
            val firstItem =
                ((snapshot.sequences as ImmutableList<*>)[0] as androidx.media3.transformer.EditedMediaItemSequence)
                    .editedMediaItems[0] as androidx.media3.transformer.EditedMediaItem
            val resume = sessionState.resume
            val clipping = firstItem.mediaItem.clippingConfiguration
            val clipStart = clipping.startPositionUs
            val clipEnd = clipping.endPositionUs
            val resumedComposition =
                androidx.camera.core.c_2.compositionForResume(sessionState.composition, resume.positionMs, clipEnd, resume.earlierOutput, true, true)
            val u = sessionState.muxerState
            com.google.common.base.Preconditions.checkState(u.mode == 1)
            u.mode = 2
            // The start offset is relative to the clip, so resume.positionMs of 5000 with a clip
            // start of 1000 passes 4000.
            sessionState.startInternal(resumedComposition, sessionState.muxerState, sessionState.q, resume.positionMs - clipStart)
          }
          6 -> {
            sessionState.resume = null
            configuration.outcome = 1
            androidx.media3.transformer.Transformer.finish(sessionState)
          }
          else -> {
            androidx.media3.transformer.Transformer.finish(sessionState)
          }
        }
      }
      8 -> {
        val b = this.first as androidx.window.layout.adapter.sidecar.WindowLayoutChangeCallbackWrapper
        val newLayoutInfo = this.second as androidx.window.layout.WindowLayoutInfo
        b.callback.accept(newLayoutInfo)
      }
      9 -> {
        val b = this.first as SessionRunnable
        val c = this.second as SessionStep
        c.action.run()
        b.currentStep = c
        b.onStepChanged.run()
      }
      10 -> {
        val b = this.first as SessionRegistry
        val c = this.second as SessionRunnable
        val dependents: Set<SessionRunnable>
        // All registry changes happen under the lock on b. dependents is copied before c joins
        // active, so c is refreshed once on its own and then each previously active holder.
        synchronized(b) {
          val currentDependents = b.active
          dependents = HashSet(currentDependents)
          b.pending.remove(c)
          b.active.add(c)
          val step = c.currentStep
          val session = step?.owner
          // The byKey entry is dropped when there is no step, the step has no owner, or the
          // owner's snapshot is not retained.
          if (step == null || session == null || !(session.value as Snapshot).isRetained()) {
            val stepAt2 = c.currentStep
            if (stepAt2?.key() != null) {
              b.byKey.remove(c.currentStep?.key())
            }
          }
          b.refresh(c)
          for (holder in dependents) {
            b.refresh(holder)
          }
        }
      }
      11 -> {
        AudioSwitchManager.selectDeviceOfClass(this.first as AudioSwitchManager, this.second as Class<*>)
      }
      12 -> {
        AnyThreadResult.deliverSuccess(this.first as AnyThreadResult, this.second)
      }
      13 -> {
        AnyThreadSink.deliverSuccess(this.first as AnyThreadSink, this.second)
      }
      14 -> {
        val b = this.first as FlutterCallkitIncomingPlugin.EventCallbackHandler
        val params = this.second as Map<String, Any>
        FlutterCallkitIncomingPlugin.EventCallbackHandler.sendEvent(b, params)
      }
      15 -> {
        val b = this.first as Bitmap
        val c = this.second as ImageView
        ImageLoaderProvider.showInView(b, c)
      }
      16 -> {
        val b = this.first as dev.renravex.mobile_scanner.BarcodeHandler
        val c = this.second
        val eventSink = b.eventSink
        // With no event sink attached, the event is dropped.
        eventSink?.success(c)
      }
      17 -> {
        val b = this.first as dev.renravex.mobile_scanner.BarcodeHandler
        val c = this.second as String
        val eventSink = b.eventSink
        eventSink?.error("MOBILE_SCANNER_BARCODE_ERROR", c, null)
      }
      18 -> {
        val b = this.first as dev.renravex.mobile_scanner.DeviceOrientationListener
        val c = this.second as PlatformChannel.DeviceOrientation
        val eventSink = b.eventSink
        eventSink?.success(OrientationMapper.toName(c))
      }
      19 -> {
        val b = this.first as MethodChannel.Result
        val c = this.second as ScanOutcome
        b.success(
            mapOf(
                "textureId" to c.textureId,
                "size" to mapOf("width" to c.width, "height" to c.height),
                "naturalDeviceOrientation" to c.naturalDeviceOrientation,
                "handlesCropAndRotation" to c.handlesCropAndRotation,
                "sensorOrientation" to c.sensorOrientation,
                "currentTorchState" to c.currentTorchState,
                "numberOfCameras" to c.numberOfCameras,
                "cameraDirection" to c.cameraDirection,
            )
        )
      }
      20 -> {
        val b = this.first as dev.renravex.mobile_scanner.MobileScannerHandler
        val c = this.second as List<*>
        val pr = b.analyzerResult
        pr?.success(
            mapOf("name" to "barcode", "data" to c)
        )
        // analyzerResult is cleared so a pending result is answered at most once. Later calls find
        // null and do nothing.
        b.analyzerResult = null
      }
      21 -> {
        val b = this.first as Exception
        val c = this.second as MethodChannel.Result
        // Unrecognized exception types fall back to the generic error code.
        when (b) {
          is AlreadyStarted ->
              c.error(
                  "MOBILE_SCANNER_ALREADY_STARTED_ERROR",
                  "The scanner was already started.",
                  null,
              )
          is CameraError ->
              c.error(
                  "MOBILE_SCANNER_CAMERA_ERROR",
                  "An error occurred when opening the camera.",
                  null,
              )
          is NoCamera ->
              c.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null)
          else ->
              c.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null)
        }
      }
      22 -> {
        val b = this.first as dev.renravex.mobile_scanner.MobileScannerHandler
        val c = this.second as String
        val pr = b.analyzerResult
        pr?.error("MOBILE_SCANNER_BARCODE_ERROR", c, null)
        // Clearing analyzerResult means the same result is not answered twice.
        b.analyzerResult = null
      }
      23 -> {
        val b = this.first as Context
        val c = this.second
        val removedIds: Set<String>
        // seenActive is read and replaced under its own lock. With seen {a, b} and c {b, d},
        // removedIds is {a} and seenActive ends as {b, d}.
        synchronized(AvatarCache.seenActive) {
          removedIds =
              AvatarCache.seenActive
                  .asSequence()
                  .filterNot { it in c as Set<String> }
                  .toSet()
          AvatarCache.seenActive.removeAll(removedIds)
          AvatarCache.seenActive.addAll(c as Collection<String>)
        }
        // Delete cached photos of calls that are no longer active.
        for (callId in removedIds) {
          val fileName = AvatarCache.fileNameFor(callId)
          // An empty file name means there is no file to delete.
          if (fileName.isNotEmpty()) {
            val directory = File(b.cacheDir, "wivo_call_avatar")
            // delete returns false if the file is already gone, so only real deletions are logged.
            if (File(directory, fileName).delete()) {
              Log.i("CALL_AVATAR", "photo deleted (call left ACTIVE_CALLS)")
            }
          }
        }
        // The sweep runs after the targeted deletions, with the same active set.
        AvatarCache.sweepCache(b, c as Set<String>)
      }
      24 -> {
        val b = this.first as CleanupTarget
        val c = this.second as Runnable
        try {
          c.run()
        } finally {
          b.release()
        }
      }
      25 -> {
        val b = this.first as MainActivity
        val c = this.second as MainActivityTask
        b.window.decorView.post(c)
      }
      26 -> {
        val b = this.first as AtomicBoolean
        val c = this.second as PluginFallback
        WakeCallFallback.runFallbackOnce(b, c, "timeout")
      }
      27 -> {
        val b = this.first as WivoFcmRetryJobService
        val c = this.second as String?
        // A null message is reported as "ok".
        b.finishRetry(c ?: "ok")
      }
      28 -> {
        // Encodes the bitmap as PNG and reports the bytes or the failure on the main handler.
        val b = this.first as Bitmap
        val c = this.second as MethodChannel.Result
        val mainHandler = SnapshotState.mainHandler
        try {
          val out = ByteArrayOutputStream()
          // PNG is lossless, so the quality value 100 has no effect.
          b.compress(Bitmap.CompressFormat.PNG, 100, out)
          val bytes = out.toByteArray()
          // Success is posted as case 29, which lands in the else branch and delivers the bytes.
          mainHandler.post(DeferredTask(29, c, bytes))
        } catch (t: Throwable) {
          // Any Throwable, errors included, is handed to TaskRunner case 0 on the main handler
          // instead of escaping this thread.
          mainHandler.post(TaskRunner(0, c, t))
        }
      }
      else -> {
        // Handles case 29 and any other value of kind not listed above.
        val b = this.first as MethodChannel.Result
        val c = this.second as ByteArray
        b.success(c)
      }
    }
  }
}
