/*
 * Runs one of many small deferred actions, chosen by the integer kind, on the two values captured
 * at construction. The run method reads kind once and casts first and second to the types its
 * branch expects. It then does one piece of work, such as applying a batched playback update,
 * moving an export session forward, reloading an HLS playlist, forwarding values to event sinks or
 * method results, or pruning cached call photos. The captured values are never reassigned; every
 * effect goes through the objects they point to. A kind paired with the wrong argument types fails
 * at the cast with ClassCastException. Case 28 posts a new DeferredTask with kind 29 to the main
 * handler, and the else branch turns that into a success reply.
 */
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

  /**
   * No branch checks types before it casts, so whoever builds an instance must supply the pair of
   * values its kind expects, in the order first then second.
   */
  override fun run() {
    when (kind) {
      0 -> {
        val taskExecutor = this.first as y0_2
        val task = this.second as FrameProcessingTask
        // Only Exception is passed to taskExecutor.handleException. Other Throwables propagate out of run.
        try {
          task.run()
        } catch (e: Exception) {
          // The exception is handed over rather than rethrown, so run returns normally after a
          // task fails with an Exception.
          taskExecutor.handleException(e)
        }
      }
      1 -> {
        val player = this.first as androidx.media3.exoplayer.PlayerImpl
        val update = this.second as PositionUpdate
        // pendingOperationAcks counts updates still pending. Each update subtracts its count, and
        // only when the total reaches zero is the combined state applied through updatePlaybackInfo.
        player.pendingOperationAcks -= update.count
        // A discontinuity from any update in the batch stays flagged in pendingDiscontinuity until
        // the batch completes. pendingDiscontinuityReason keeps the reason from the latest update
        // that reported one.
        if (update.hasDiscontinuity) {
          player.pendingDiscontinuityReason = update.discontinuityReason
          player.pendingDiscontinuity = true
        }
        // If pendingOperationAcks is 2 and each of two queued updates carries a count of 1, the
        // first update leaves 1 and returns here without applying anything. The second reaches 0
        // and applies its state.
        if (player.pendingOperationAcks == 0) {
          // Only the playbackInfo of the update that brings the count to zero is applied. Earlier
          // updates in the batch contribute only their discontinuity flag and reason.
          val playbackInfo = update.playbackInfo as androidx.media3.exoplayer.PlaybackStatus
          val newTimeline = playbackInfo.timeline
          // Going from a non-empty timeline to an empty one resets maskingWindowIndex to -1 and
          // maskingWindowPositionMs to 0.
          if (!player.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
            player.maskingWindowIndex = -1
            player.maskingWindowPositionMs = 0L
          }
          if (!newTimeline.isEmpty()) {
            // A non-empty new timeline is assumed to be a JoinedTimeline. Its component timelines
            // are written back in order, one to each playlist item snapshot.
            val windows = (newTimeline as androidx.media3.exoplayer.JoinedTimeline).timelines.asList()
            // windows and playlistItemSnapshots are paired by index, so their sizes must match.
            com.google.common.base.Preconditions.checkState(windows.size == player.playlistItemSnapshots.size)
            for (i in windows.indices) {
              (player.playlistItemSnapshots[i] as androidx.media3.exoplayer.PlaylistItemSnapshot).timeline = windows[i]
            }
          }
          // These defaults mean no position discontinuity, with an unset window index and
          // position.
          var updatePositionDiscontinuity = true
          var discontinuityWindowIndex = -1
          // These values reach updatePlaybackInfo unchanged whenever no discontinuity is reported.
          var discontinuityPositionMs = C.TIME_UNSET
          if (player.pendingDiscontinuity) {
            // No discontinuity when both timelines are empty, or period and position are unchanged.
            val bothTimelinesEmpty = playbackInfo.timeline.isEmpty() && player.playbackInfo.timeline.isEmpty()
            val samePeriod = playbackInfo.periodId == player.playbackInfo.periodId
            val samePosition = playbackInfo.requestedContentPositionMs == player.playbackInfo.positionMs
            if (bothTimelinesEmpty || samePeriod && samePosition) {
              updatePositionDiscontinuity = false
            }
            if (updatePositionDiscontinuity) {
              // The index is read before updatePlaybackInfo is called, so it comes from the
              // player's state before this batch is applied.
              discontinuityWindowIndex = player.getCurrentMediaItemIndex()
              discontinuityPositionMs =
                  if (!newTimeline.isEmpty() && !playbackInfo.periodId.isAd()) {
                    val position = playbackInfo.requestedContentPositionMs
                    val period = player.period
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
          // The flag is cleared before updatePlaybackInfo so the next batch starts unflagged.
          // pendingDiscontinuityReason is not reset and is passed along even when no discontinuity
          // is reported.
          player.pendingDiscontinuity = false
          player.updatePlaybackInfo(
              playbackInfo,
              1,
              updatePositionDiscontinuity,
              player.pendingDiscontinuityReason,
              discontinuityPositionMs,
              discontinuityWindowIndex,
              false,
          )
        }
      }
      2 -> {
        val callback = this.first as androidx.media3.exoplayer.hls.HlsPeriodCallback
        val chunk = this.second as androidx.media3.exoplayer.hls.HlsMediaChunk
        // The bundle is looked up by the chunk's playlist URL. A URL with no entry gives null, and
        // the cast to MediaPlaylistBundle then throws before loadPlaylist is reached.
        val holder = callback.playlistTracker
        val uri = chunk.playlistUrl
        val bundle =
            (holder.value as androidx.media3.exoplayer.hls.PlaylistTracker).bundles.byUrl[uri]
                as androidx.media3.exoplayer.hls.playlist.MediaPlaylistBundle
        bundle.loadPlaylist(true)
      }
      3 -> {
        val callback = this.first as ValueCallback
        // second is passed through unchanged, including when it is null.
        callback.accept(this.second)
      }
      4 -> {
        val period = this.first as androidx.media3.exoplayer.source.ProgressivePeriod
        val sourceInfo = this.second as SourceInfo
        period.setSeekInfo(sourceInfo)
      }
      5 -> {
        // The session's listener set sends event id -1, and each listener is invoked through a
        // DispatchAdapter built from this session and source.
        val session = this.first as TransformerSession
        val source = this.second as androidx.media3.transformer.ExportSource
        (session.dispatcher as ListenerSet).send(-1, androidx.media3.exoplayer.source.DispatchAdapter(session, source)::invoke)
      }
      6 -> {
        val input = this.first as androidx.media3.transformer.BitmapInput
        val bitmap = this.second as Bitmap
        input.queueInputBitmap(bitmap)
      }
      7 -> {
        // The finished step's inputs are recorded in the session's result builder, optional values
        // from report.names are copied when present, and then the session's state decides the next
        // step.
        val report = this.first as ExportStepReport
        val sourcesBuilder = this.second as ImmutableList.Builder<*>
        val session = report.session
        // The list is built once and all of it is appended to processedInputs, so each report adds
        // to the inputs already recorded rather than replacing them.
        val builtSources = sourcesBuilder.build()
        val names = report.names
        val outputPath = names.c as String?
        val outputMimeType = names.d as String?
        val sessionState = session.transformer
        val configuration = sessionState.resultBuilder
        configuration.processedInputs.addAll(builtSources)
        // A null value leaves the earlier setting in place instead of clearing it.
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
            // Every rebuilt sequence gets the same availability set, which holds only 2.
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
                  val newStart = Util.usToMs(Util.msToUs(0L) + startPosition)
                  // checkArgument throws IllegalArgumentException if the recomputed start is
                  // negative.
                  com.google.common.base.Preconditions.checkArgument(newStart >= 0L)
                  clippingBuilder.setStartPositionMs(newStart)
                  val clipping = clippingBuilder.build()
                  val itemBuilder = oldItem.buildUpon()
                  itemBuilder.setClippingConfiguration(clipping)
                  editedMediaItem.mediaItem = itemBuilder.build()
                }
                // Items after the first keep their media item, but each one is still copied into a
                // new EditedMediaItem.
                newItems.add(androidx.media3.transformer.EditedMediaItem(editedMediaItem))
              }
              val sequenceBuilder = androidx.media3.transformer.EditedMediaItemSequenceBuilder(availability)
              sequenceBuilder.items.addAll(newItems)
              newGroups.add(androidx.media3.transformer.EditedMediaItemSequence(sequenceBuilder))
            }
            compositionBuilder.setSequences(newGroups)
            compositionBuilder.build()
            val muxerState = sessionState.muxerState
            // muxerState.mode must be 1 here and becomes 2.
            com.google.common.base.Preconditions.checkState(muxerState.mode == 1)
            muxerState.mode = 2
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
            // The composition must have at least one sequence, and that sequence at least one
            // item. Otherwise the index lookup throws.
            val firstItem =
                ((snapshot.sequences as ImmutableList<*>)[0] as androidx.media3.transformer.EditedMediaItemSequence)
                    .editedMediaItems[0] as androidx.media3.transformer.EditedMediaItem
            val resume = sessionState.resume
            val clipping = firstItem.mediaItem.clippingConfiguration
            // Clip start and end come from the first item of the first sequence. The end goes into
            // the resumed composition, and the start is subtracted from the resume position below.
            val clipStart = clipping.startPositionUs
            val clipEnd = clipping.endPositionUs
            val resumedComposition =
                androidx.camera.core.c_2.compositionForResume(sessionState.composition, resume.positionMs, clipEnd, resume.earlierOutput, true, true)
            val muxerState = sessionState.muxerState
            // As in state 1, the muxer state must be in mode 1 and is switched to mode 2 before
            // the export starts again.
            com.google.common.base.Preconditions.checkState(muxerState.mode == 1)
            muxerState.mode = 2
            // The start offset is relative to the clip, so resume.positionMs of 5000 with a clip
            // start of 1000 passes 4000.
            sessionState.startInternal(resumedComposition, sessionState.muxerState, sessionState.q, resume.positionMs - clipStart)
          }
          6 -> {
            // Only state 6 clears the resume data and sets outcome to 1 before finishing. The else
            // branch finishes without touching either.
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
        val wrapper = this.first as androidx.window.layout.adapter.sidecar.WindowLayoutChangeCallbackWrapper
        val newLayoutInfo = this.second as androidx.window.layout.WindowLayoutInfo
        // The new layout info is forwarded unchanged to the wrapped callback on whichever thread
        // runs this task.
        wrapper.callback.accept(newLayoutInfo)
      }
      9 -> {
        val runnable = this.first as SessionRunnable
        val step = this.second as SessionStep
        // The action runs before currentStep changes. If the action throws, currentStep keeps the
        // previous step and onStepChanged is not called.
        step.action.run()
        runnable.currentStep = step
        runnable.onStepChanged.run()
      }
      10 -> {
        val registry = this.first as SessionRegistry
        val runnable = this.second as SessionRunnable
        val dependents: Set<SessionRunnable>
        // All registry changes happen under the lock on registry. dependents is copied before
        // runnable joins active, so runnable is refreshed once on its own and then each previously
        // active holder.
        synchronized(registry) {
          val currentDependents = registry.active
          dependents = HashSet(currentDependents)
          // The runnable leaves pending and joins active inside the same lock, so no other locked
          // reader sees it in both sets or in neither.
          registry.pending.remove(runnable)
          registry.active.add(runnable)
          val step = runnable.currentStep
          val session = step?.owner
          // The key entry is kept only when the current step has an owner whose snapshot is
          // retained. A null step or owner also leads to removal, but only when the key is
          // non-null.
          if (step == null || session == null || !(session.value as Snapshot).isRetained()) {
            val currentStep = runnable.currentStep
            if (currentStep?.key() != null) {
              registry.byKey.remove(runnable.currentStep?.key())
            }
          }
          registry.refresh(runnable)
          // dependents leaves out runnable unless it was already active before this call, in which
          // case runnable is refreshed twice.
          for (holder in dependents) {
            registry.refresh(holder)
          }
        }
      }
      11 -> {
        // Cases 11 to 13 only unpack the pair and hand it to a static helper of the first value's
        // class.
        AudioSwitchManager.selectDeviceOfClass(this.first as AudioSwitchManager, this.second as Class<*>)
      }
      12 -> {
        AnyThreadResult.deliverSuccess(this.first as AnyThreadResult, this.second)
      }
      13 -> {
        AnyThreadSink.deliverSuccess(this.first as AnyThreadSink, this.second)
      }
      14 -> {
        val handler = this.first as FlutterCallkitIncomingPlugin.EventCallbackHandler
        // The generic cast checks only that the value is a Map. The key and value types are not
        // verified here.
        val params = this.second as Map<String, Any>
        FlutterCallkitIncomingPlugin.EventCallbackHandler.sendEvent(handler, params)
      }
      15 -> {
        val bitmap = this.first as Bitmap
        val imageView = this.second as ImageView
        ImageLoaderProvider.showInView(bitmap, imageView)
      }
      16 -> {
        val handler = this.first as dev.renravex.mobile_scanner.BarcodeHandler
        val event = this.second
        // When eventSink is null the event is dropped without any error.
        val eventSink = handler.eventSink
        eventSink?.success(event)
      }
      17 -> {
        val handler = this.first as dev.renravex.mobile_scanner.BarcodeHandler
        val message = this.second as String
        val eventSink = handler.eventSink
        eventSink?.error("MOBILE_SCANNER_BARCODE_ERROR", message, null)
      }
      18 -> {
        val listener = this.first as dev.renravex.mobile_scanner.DeviceOrientationListener
        val orientation = this.second as PlatformChannel.DeviceOrientation
        // The orientation is sent as the name from OrientationMapper.toName, and only when an
        // event sink is present.
        val eventSink = listener.eventSink
        eventSink?.success(OrientationMapper.toName(orientation))
      }
      19 -> {
        val result = this.first as MethodChannel.Result
        val outcome = this.second as ScanOutcome
        // The reply is a flat map with fixed string keys, except size, which is a nested map of
        // width and height.
        result.success(
            mapOf(
                "textureId" to outcome.textureId,
                "size" to mapOf("width" to outcome.width, "height" to outcome.height),
                "naturalDeviceOrientation" to outcome.naturalDeviceOrientation,
                "handlesCropAndRotation" to outcome.handlesCropAndRotation,
                "sensorOrientation" to outcome.sensorOrientation,
                "currentTorchState" to outcome.currentTorchState,
                "numberOfCameras" to outcome.numberOfCameras,
                "cameraDirection" to outcome.cameraDirection,
            )
        )
      }
      20 -> {
        val handler = this.first as dev.renravex.mobile_scanner.MobileScannerHandler
        val barcodes = this.second as List<*>
        val pendingResult = handler.analyzerResult
        // The barcode list is sent under the key data, with name set to barcode. Nothing is sent
        // when no result is pending.
        pendingResult?.success(
            mapOf("name" to "barcode", "data" to barcodes)
        )
        // analyzerResult is cleared so a pending result is answered at most once. Later calls find
        // null and do nothing.
        handler.analyzerResult = null
      }
      21 -> {
        val exception = this.first as Exception
        val result = this.second as MethodChannel.Result
        // Only the exception's type picks the error code. Its message is never passed on, and any
        // type other than the three listed gets the generic code.
        when (exception) {
          is AlreadyStarted ->
              result.error(
                  "MOBILE_SCANNER_ALREADY_STARTED_ERROR",
                  "The scanner was already started.",
                  null,
              )
          is CameraError ->
              result.error(
                  "MOBILE_SCANNER_CAMERA_ERROR",
                  "An error occurred when opening the camera.",
                  null,
              )
          is NoCamera ->
              result.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null)
          else ->
              result.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null)
        }
      }
      22 -> {
        val handler = this.first as dev.renravex.mobile_scanner.MobileScannerHandler
        val message = this.second as String
        val pendingResult = handler.analyzerResult
        // When no result is pending the message is dropped, and analyzerResult is still set to
        // null.
        pendingResult?.error("MOBILE_SCANNER_BARCODE_ERROR", message, null)
        // Clearing analyzerResult means the same result is not answered twice.
        handler.analyzerResult = null
      }
      23 -> {
        val context = this.first as Context
        // activeIds is cast to Set<String> in the filter and to Collection<String> afterwards.
        // Both casts check only the collection type, not the element type.
        val activeIds = this.second
        val removedIds: Set<String>
        // seenActive is read and replaced under its own lock. With seen {a, b} and activeIds {b, d},
        // removedIds is {a} and seenActive ends as {b, d}.
        synchronized(AvatarCache.seenActive) {
          removedIds =
              AvatarCache.seenActive
                  .asSequence()
                  .filterNot { it in activeIds as Set<String> }
                  .toSet()
          AvatarCache.seenActive.removeAll(removedIds)
          AvatarCache.seenActive.addAll(activeIds as Collection<String>)
        }
        // Delete cached photos of calls that are no longer active.
        for (callId in removedIds) {
          // Deletion runs outside the seenActive lock, so files are removed after the shared set
          // has already been updated.
          val fileName = AvatarCache.fileNameFor(callId)
          // An id whose file name is empty is skipped, and nothing is deleted for it.
          if (fileName.isNotEmpty()) {
            val directory = File(context.cacheDir, "wivo_call_avatar")
            // delete returns false, for example when the file is already gone, and then nothing is
            // logged.
            if (File(directory, fileName).delete()) {
              Log.i("CALL_AVATAR", "photo deleted (call left ACTIVE_CALLS)")
            }
          }
        }
        // sweepCache runs after the per-id deletions and receives the full active set, not only
        // the removed ids.
        AvatarCache.sweepCache(context, activeIds as Set<String>)
      }
      24 -> {
        val target = this.first as CleanupTarget
        val task = this.second as Runnable
        // release runs whether task.run returns or throws, and any throwable still propagates
        // after release.
        try {
          task.run()
        } finally {
          target.release()
        }
      }
      25 -> {
        val activity = this.first as MainActivity
        val task = this.second as MainActivityTask
        // Posting to the decor view queues the task on that view's message queue, so it runs later
        // on the UI thread rather than now.
        activity.window.decorView.post(task)
      }
      26 -> {
        val delivered = this.first as AtomicBoolean
        val fallback = this.second as PluginFallback
        // The shared AtomicBoolean and the reason string timeout are passed on. Whether the
        // fallback actually runs is decided inside runFallbackOnce.
        WakeCallFallback.runFallbackOnce(delivered, fallback, "timeout")
      }
      27 -> {
        val service = this.first as WivoFcmRetryJobService
        // A null result is reported to finishRetry as the string ok.
        val result = this.second as String?
        service.finishRetry(result ?: "ok")
      }
      28 -> {
        // Encodes the bitmap as PNG and reports the bytes or the failure on the main handler.
        val bitmap = this.first as Bitmap
        val result = this.second as MethodChannel.Result
        val mainHandler = SnapshotState.mainHandler
        try {
          val out = ByteArrayOutputStream()
          // The quality argument is 100, but PNG is lossless, so the value does not change the
          // encoded bytes.
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
          val bytes = out.toByteArray()
          // Both outcomes are posted to the main handler, so result is only answered from that
          // thread. The success path reuses this class with kind 29 and the encoded bytes.
          mainHandler.post(DeferredTask(29, result, bytes))
        } catch (t: Throwable) {
          // Throwable is caught rather than Exception, so errors thrown during compression are
          // also posted, to a TaskRunner of kind 0 together with the throwable.
          mainHandler.post(TaskRunner(0, result, t))
        }
      }
      else -> {
        // Handles case 29 and any other value of kind not listed above.
        val result = this.first as MethodChannel.Result
        // An instance that reaches this branch with values other than a Result and a ByteArray
        // fails at these casts.
        val bytes = this.second as ByteArray
        result.success(bytes)
      }
    }
  }
}
