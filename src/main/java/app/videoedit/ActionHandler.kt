/*
 * ActionHandler packs many single-method callback interfaces into one class. first and second hold
 * the two captured values, and each method casts them to the types it expects. Methods with a when
 * on idx pick their branch by that number; the other methods ignore idx and always use the same
 * casts. The behaviours include scoring encoders, forwarding media and analytics events, building
 * picture-capture futures, pruning or recording stored events, and loading event batches with
 * their metadata inside one database transaction. A handler built with values that don't match the
 * chosen branch fails with ClassCastException when it is first invoked.
 */
package app.videoedit

import A3.EventMetadata
import A3.EventStore
import A3.PersistedEvent
import A3.PersistedEventValue
import A3.ScoreProvider
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.media.MediaCodecInfo
import android.os.SystemClock
import androidx.camera.core.DynamicRange
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.OnImageAvailableListener
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.processing.util.GLUtils.InputFormat
import androidx.camera.core.SafeCloseImageReaderProxy
import androidx.media3.common.PlayerApi
import androidx.media3.exoplayer.source.SourceEventDispatcher
import androidx.media3.exoplayer.source.SourceEventListener
import androidx.media3.transformer.EncoderUtil
import androidx.media3.transformer.Transformer
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped.Reason
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.crypto.tink.internal.K_2
import com.google.crypto.tink.internal.L_2
import app.platform.VideoTranscoder
import com.example.video_trimmer.ExportListener
import camera.CaptureConfigBuilder
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugins.videoplayer.VideoPlayer
import io.flutter.plugins.videoplayer.VideoPlayerPlugin
import java.security.GeneralSecurityException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellableContinuation

// Several small callbacks share this class; [idx] selects which one runs.
class ActionHandler(@JvmField val idx: Int, @JvmField val first: Any?, @JvmField val second: Any?) :
    ScoreProvider,
    OnImageAvailableListener,
    A0.u_2,
    androidx.media3.common.util.ListenerSet.IterationFinishedEvent<Any>,
    androidx.concurrent.futures.Resolver,
    AsyncFunction<Any?, Any?>,
    androidx.media3.common.util.Consumer<Any>,
    com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection<Any?>,
    VideoPlayer.DisposeHandler,
    B3.TransactionFunction {
    /**
     * first must be the MIME type String and second the ColorInfo; the codec under test arrives as
     * t.
     */
    override fun getScore(t: MediaCodecInfo): Int {
        val mimeType = first as String
        val colorInfo = second as androidx.media3.common.ColorInfo
        // Scores 0 when EncoderUtil.canEncode accepts the codec for this MIME type and color info,
        // otherwise Int.MAX_VALUE, so every accepted codec scores below every rejected one.
        return if (EncoderUtil.canEncode(t, mimeType, colorInfo)) 0 else Int.MAX_VALUE
    }

    /**
     * Reports a downstream format change to the listener t, taking the window index and period id
     * from the dispatcher in first and the load data from second.
     */
    override fun accept(t: Any) {
        val model = first as SourceEventDispatcher
        var callback = second as O0.MediaLoadData

        (t as SourceEventListener).onDownstreamFormatChanged(model.windowIndex, model.mediaPeriodId, callback)
    }

    /**
     * The input t is ignored. JPEG quality (default 100) and rotation (default 0) are read only
     * from the first capture config, so an empty list throws IndexOutOfBoundsException here.
     */
    override fun apply(t: Any?): ListenableFuture<Any?> {
        val manager = first as N.TakePictureManager
        val capturing = second as ArrayList<*>
        val takePicture = manager.request as C.TakePictureRequest
        val myJpegQuality = ((capturing[0] as CaptureConfig).implementationOptions.retrieveOption(CaptureConfig.OPTION_JPEG_QUALITY, 100) as Int?)!!
        val sensorToBufferTransform = ((capturing[0] as CaptureConfig).implementationOptions.retrieveOption(CaptureConfig.OPTION_ROTATION, 0) as Int?)!!
        val pipelineNode = (takePicture.pipeline as N.ImagePipelineStage).processingNode
        // A missing processing node gives an already-failed future rather than a thrown exception,
        // so callers see the error through the future.
        return if (pipelineNode != null) {
            val transformState = pipelineNode.processor as J.DefaultSurfaceProcessor
            // Guava's nonCancellationPropagating means cancelling the returned future does not
            // cancel the wrapped one.
            Futures.nonCancellationPropagating(
                Futures.immediateFuture(J.d_2(myJpegQuality, sensorToBufferTransform, transformState))
            )
        } else Futures.immediateFailedFuture(
            Exception("Failed to take picture: pipeline is not ready.")
        )
    }

    /**
     * Passes the player from second to listener t, together with a N_2 built from the flags and
     * the collector's event times.
     */
    override fun invoke(t: Any, eventFlags: androidx.media3.common.FlagSet) {
        val collector = first as D0.AnalyticsCollector
        val player = second as PlayerApi
        (t as D0.MediaMetricsListener).onEvents(player, com.google.crypto.tink.internal.N_2(eventFlags, collector.eventTimes))
    }

    override fun onImageAvailable(t: ImageReaderProxy) {
        // idx 1 wraps a N_2; every other idx wraps a SafeCloseImageReaderProxy.
        when (idx) {
            // The listener in second receives the wrapper from first, not the reader t it was
            // called with.
            1 -> with(first as com.google.crypto.tink.internal.N_2) { (second as OnImageAvailableListener).onImageAvailable(this) }
            else -> with(first as SafeCloseImageReaderProxy) { (second as OnImageAvailableListener).onImageAvailable(this) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun execute(): Any? {
        // Every path returns null; idx 17 deletes a batch, and any other idx records dropped-event
        // counts.
        when (idx) {
            17 -> with(first as z3.Uploader) {
                val batch = second as Iterable<*>
                val store = eventStore as EventStore
                // When the batch is empty no statement is compiled or run at all.
                if (batch.iterator().hasNext()) {
                    // The id list from EventStore.idList is spliced into the SQL text, so it must
                    // hold only the numeric ids.
                    store.database().compileStatement("DELETE FROM events WHERE _id in ${EventStore.idList(batch)}")
                        .execute()
                }
            }
            else -> with(first as z3.Uploader) {
                val droppedEvents = second as HashMap<String, Int>
                // Each map key is recorded with its count as dropped under INVALID_PAYLOD; an
                // empty map records nothing.
                for (entry in droppedEvents.entries) {
                    (clientHealthMetricsStore as EventStore).recordLogEventDropped(
                        entry.value.toLong(),
                        Reason.INVALID_PAYLOD,
                        entry.key,
                    )
                }
            }
        }
        return null
    }

    @Throws(GeneralSecurityException::class)
    fun transform(keyTemplate: W3.k_2): Any? {
        val parser = first as K_2
        val accessHolder = second as L_2
        return parser.parseKey(keyTemplate.serialization(), accessHolder.access())
    }

    /**
     * Must run after the renderer is initialized and on its GL thread, because the two checks
     * below throw otherwise.
     */
    fun updateInputFormat(transformationInfo: SurfaceRequest.TransformationInfo) {
        val processor = first as J.DefaultSurfaceProcessor
        val surfaceRequest = second as SurfaceRequest
        var format = InputFormat.DEFAULT
        // YUV is chosen only for a 10-bit HDR request with a camera transform; otherwise DEFAULT.
        if (surfaceRequest.dynamicRange.is10BitHdr() && transformationInfo.hasCameraTransform()) {
            format = InputFormat.YUV
        }
        val renderer = processor.glRenderer
        L.GLUtils.checkInitializedOrThrow(renderer.initialized, true)
        L.GLUtils.checkGlThreadOrThrow(renderer.glThread)
        // The shader program is reactivated only when the format actually changes, so repeated
        // calls with the same request and transform do nothing past the checks.
        if (renderer.inputFormat != format) {
            renderer.inputFormat = format
            renderer.activateExternalShaderProgram(renderer.externalTextureId)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(t: Any?): Any? {
        // idx 3 and the default branch return Unit; idx 16 returns true.
        when (idx) {
            3 -> {
                val eventTime = first as D0.EventTime
                val mediaLoadData = second as O0.MediaLoadData
                val listener = t as D0.MediaMetricsListener
                val mediaPeriodId = eventTime.mediaPeriodId
                // Events without a media period id are ignored, since no session can be looked up
                // for them.
                if (mediaPeriodId != null) {
                    val selectionReason = mediaLoadData.trackSelectionData
                    val format = mediaLoadData.trackFormat
                    val sessionId = listener.sessionManager.getSessionForMediaPeriodId(eventTime.timeline, mediaPeriodId)
                    val formatUpdate = D0.PendingFormatUpdate(selectionReason, format, sessionId)
                    // Track types 0 and 2 both update the pending video format. Any type other
                    // than 0 to 3 leaves all pending formats unchanged.
                    when (mediaLoadData.trackType) {
                        0, 2 -> listener.pendingVideoFormat = formatUpdate
                        1 -> listener.pendingAudioFormat = formatUpdate
                        3 -> listener.pendingTextFormat = formatUpdate
                    }
                }
            }
            16 -> {
                // CaptureConfigBuilder.create walks the source config's options: each is copied
                // into the new builder, and true goes on to the next one.
                val builder = first as CaptureConfigBuilder
                val source = second as androidx.camera.core.impl.Config
                val option = t as androidx.camera.core.impl.ConfigOption
                // The value is copied as retrieved; an option absent from source is inserted with
                // null.
                builder.optionsBuilder.insertOption(option, source.retrieveOption(option, null))
                return true
            }
            else -> {
                val transformer = first as Transformer
                val listener = t as ExportListener
                // Throws IllegalStateException when transformer.composition is null, before any
                // callback runs.
                checkNotNull(transformer.composition)
                // Mode 0 resumes the coroutine with the output path without checking the file.
                // Every other mode validates the file and reports through a two-argument callback.
                when (listener.mode) {
                    0 -> (listener.callback as CancellableContinuation<String>)
                        .resumeWith(Result.success(listener.outputFile.absolutePath))
                    else -> {
                        val onResult = listener.callback as (String?, String?) -> Unit
                        // The shared transformer is cleared before the callback runs, so code
                        // inside onResult already sees no active transformer.
                        VideoTranscoder.transformer = null
                        val outputFile = listener.outputFile
                        // A missing or zero-byte output file yields (null, "empty_output"); for
                        // example, a file of length 0 fails the length check.
                        if (outputFile.exists() && outputFile.length() > 0L) {
                            onResult(outputFile.absolutePath, null)
                        } else {
                            onResult(null, "empty_output")
                        }
                    }
                }
            }
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun attachCompleter(j: androidx.concurrent.futures.Completer): Any {
        return when (idx) {
            4 -> {
                val processor = first as J.DefaultSurfaceProcessor
                val dynamicRange = second as DynamicRange
                // The GL renderer init task receives j, so the future resolves only when that task
                // finishes on the processor's GL executor.
                processor.executeSafely(E0.GlRendererInitTask(processor, dynamicRange, j), Y.RejectedGlTaskLogger(1))
                "Init GlRenderer"
            }
            6 -> {
                val processor = first as K.DualSurfaceProcessor
                val dynamicRange = second as DynamicRange
                processor.executeSafely(E0.GlRendererInitTask(processor, dynamicRange, j), Y.RejectedGlTaskLogger(1))
                "Init GlRenderer"
            }
            8 -> {
                val camera = first as androidx.camera.core.CameraX
                val context = second as Context
                val callbackExecutor = camera.cameraExecutor
                // elapsedRealtime is monotonic, so the start time is not affected by wall-clock
                // changes.
                val startTime = SystemClock.elapsedRealtime()
                callbackExecutor.execute(
                    androidx.camera.core.CameraXInitAttempt(camera, context, callbackExecutor, 1, j, startTime)
                )
                "CameraX initInternal"
            }
            else -> {
                val impl = first as SurfaceRequest
                val outSurface = second as AtomicReference<Any?>
                // The completer is stored for whoever holds the reference; the tag includes the
                // request's hash code to tell requests apart.
                outSurface.set(j)
                "SurfaceRequest-surface-recreation" + "(" + impl.hashCode() + ")"
            }
        }
    }

    /**
     * Closes the event channel for the texture id in second, using the messenger in first.
     */
    override fun onDispose() {
        val binaryMessenger = first as BinaryMessenger
        val disposeSharedTextureId = second as String
        VideoPlayerPlugin.endEventChannel(
            binaryMessenger,
            disposeSharedTextureId,
        )
    }

    /**
     * Fixes idx to 4, the branch of attachCompleter that expects a J.DefaultSurfaceProcessor.
     */
    constructor(processor: J.DefaultSurfaceProcessor, dynamicRange: DynamicRange) : this(4, processor, dynamicRange)

    /**
     * Fixes idx to 6, the branch of attachCompleter that expects a K.DualSurfaceProcessor.
     */
    constructor(processor: K.DualSurfaceProcessor, dynamicRange: DynamicRange) : this(6, processor, dynamicRange)

    /**
     * Runs inside one transaction with db as t. It loads up to loadBatchSize events for the
     * context, then tops up from the other priorities of the same backend in Priority.values()
     * order.
     */
    override fun applyInTransaction(t: Any?): Any? {
        val store = first as EventStore
        val transportContext = second as TransportContext
        val db = t as SQLiteDatabase

        val config = store.config
        val events = store.loadEvents(db, transportContext, config.loadBatchSize)

        // Fill the rest of the batch with events of the same backend at the other priorities.
        for (priority in Priority.values()) {
            if (priority == transportContext.priority) {
                continue
            }

            // Example: with a batch size of 200 and 150 events loaded, the next priority may add
            // up to 50; if it adds all 50, difference becomes 0 and the loop stops.
            val difference = config.loadBatchSize - events.size
            if (difference <= 0) {
                break
            }

            val contextBuilder = TransportContext.builder()
            // A null backend name throws only when a top-up is actually needed.
            val backendName = transportContext.backendName ?: throw NullPointerException("Null backendName")
            contextBuilder.setBackendName(backendName)
            contextBuilder.setPriority(priority)
            contextBuilder.setExtras(transportContext.extras)

            events.addAll(store.loadEvents(db, contextBuilder.build(), difference))
        }
        val map = HashMap<Long, MutableSet<EventMetadata>>()
        // Builds a clause such as "event_id IN (4,7,9)" from the loaded ids, with commas between
        // ids only.
        val queryBuilder = StringBuilder("event_id IN (")
        for (i in events.indices) {
            queryBuilder.append((events[i] as PersistedEvent).id())
            if (i < events.size - 1) {
                queryBuilder.append(',')
            }
        }
        queryBuilder.append(')')
        val cursor = db.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            queryBuilder.toString(), null, null, null, null,
        )
        cursor.use {
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                // Metadata rows are grouped into one set per event id.
                var json = map[id]

                if (json == null) {
                    json = HashSet()
                    map[id] = json
                }
                json.add(EventMetadata(cursor.getString(1), cursor.getString(2)))
            }
        }
        // Each event with metadata is replaced in place by a copy with the same id and context
        // plus those entries. Events without metadata stay as loaded, and the list order is
        // unchanged.
        val ite = events.listIterator()
        while (ite.hasNext()) {
            val remoteEvent = ite.next() as PersistedEvent
            if (map.containsKey(remoteEvent.id())) {
                val builder = remoteEvent.event().toBuilder()
                for (metadata in map[remoteEvent.id()]!!) {
                    builder.addMetadata(metadata.name, metadata.value)
                }
                ite.set(PersistedEventValue(remoteEvent.id(), remoteEvent.transportContext(), builder.build()))
            }
        }

        // Returns the same list, now holding events from several priorities in load order.
        return events
    }
}
