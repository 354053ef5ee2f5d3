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
import androidx.camera.core.A_2
import androidx.camera.core.E0_2
import androidx.camera.core.impl.M_2
import androidx.camera.core.impl.b0_2
import androidx.camera.core.impl.c0_2
import androidx.camera.core.processing.util.GLUtils.InputFormat
import androidx.camera.core.t0_2
import androidx.media3.common.Z_2
import androidx.media3.exoplayer.source.O_2
import androidx.media3.exoplayer.source.P_2
import androidx.media3.transformer.N_2
import androidx.media3.transformer.y0_2
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped.Reason
import com.google.common.util.concurrent.Q_2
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
    b0_2,
    A0.u_2,
    A0.t_2,
    androidx.concurrent.futures.Resolver,
    D.a_2,
    A0.k_2,
    androidx.media3.transformer.v_2,
    VideoPlayer.DisposeHandler,
    B3.TransactionFunction {
    override fun getScore(t: MediaCodecInfo): Int {
        val mimeType = first as String
        val outputFormat = second as androidx.media3.common.k_2
        // Scores 0 when N_2.h accepts the codec for this MIME type and format, otherwise
        // Int.MAX_VALUE, so every accepted codec scores below every rejected one.
        return if (N_2.h(t, mimeType, outputFormat)) 0 else Int.MAX_VALUE
    }

    override fun accept(t: Any?) {
        val model = first as O_2
        var callback = second as O0.h_2

        (t as P_2).c(model.a, model.b, callback)
    }

    override fun apply(t: Any?): Q_2<*> {
        val manager = first as N.j_2
        val capturing = second as ArrayList<*>
        val takePicture = manager.d as C.l_2
        // Only the first capture config is read; quality falls back to 100 and the transform value
        // to 0 when unset. The !! throws if the lookup returns null.
        val myJpegQuality = ((capturing[0] as M_2).b.i(M_2.j, 100) as Int?)!!
        val sensorToBufferTransform = ((capturing[0] as M_2).b.i(M_2.i, 0) as Int?)!!
        val pipelineNode = (takePicture.b as N.e_2).t
        // Without a pipeline node the result is an already-failed future, not a thrown exception.
        return if (pipelineNode != null) {
            val transformState = pipelineNode.b as J.g_2
            D.l_2.d(
                X5.g_2.q(J.d_2(myJpegQuality, sensorToBufferTransform, transformState))
            )
        } else D.n_2(
            Exception("Failed to take picture: pipeline is not ready."), 1
        )
    }

    override fun b(t: Any?, q: androidx.media3.common.t_2) {
        val collector = first as D0.i
        val loadingTaskId = second as Z_2
        (t as D0.m_2).k(loadingTaskId, com.google.crypto.tink.internal.N_2(q, collector.e))
    }

    override fun c(t: c0_2) {
        // idx 1 wraps a N_2; every other idx wraps a t0_2.
        when (idx) {
            1 -> with(first as com.google.crypto.tink.internal.N_2) { (second as b0_2).c(this) }
            else -> with(first as t0_2) { (second as b0_2).c(this) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun d(): Any? {
        // idx 17 deletes the batch's events; any other idx records drop counts.
        when (idx) {
            17 -> with(first as z3.Uploader) {
                val batch = second as Iterable<*>
                val store = eventStore as EventStore
                // An empty batch issues no DELETE at all.
                if (batch.iterator().hasNext()) {
                    store.database().compileStatement("DELETE FROM events WHERE _id in ${EventStore.idList(batch)}")
                        .execute()
                }
            }
            else -> with(first as z3.Uploader) {
                val droppedEvents = second as HashMap<String, Int>
                // Each key is logged once, with its count as the number dropped and INVALID_PAYLOD
                // as the reason.
                for (entry in droppedEvents.entries) {
                    (clientHealthMetricsStore as EventStore).recordLogEventDropped(
                        entry.value.toLong(),
                        Reason.INVALID_PAYLOD,
                        entry.key,
                    )
                }
            }
        }
        // Neither branch produces a value.
        return null
    }

    @Throws(GeneralSecurityException::class)
    fun transform(keyTemplate: W3.k_2): Any? {
        val parser = first as K_2
        val serialization = second as L_2
        return parser.a(keyTemplate.a(), serialization.a())
    }

    fun updateInputFormat(image: androidx.camera.core.k_2) {
        val processor = first as J.g_2
        val enabled = second as E0_2
        var format = InputFormat.DEFAULT
        // YUV is chosen only when both the flag and the image's d are set; otherwise DEFAULT.
        if (enabled.c.a() && image.d) {
            format = InputFormat.YUV
        }
        val renderer = processor.a
        L.i.d(renderer.a, true)
        L.i.c(renderer.c)
        // The renderer is reconfigured only when the format actually changes.
        if (renderer.l != format) {
            renderer.l = format
            renderer.k(renderer.m)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(t: Any?): Any? {
        when (idx) {
            3 -> {
                val eventTime = first as D0.a_2
                val pendingRequestState = second as O0.h_2
                val dispatcher = t as D0.m_2
                val mediaPeriodId = eventTime.d
                // Without a media period id nothing is recorded.
                if (mediaPeriodId != null) {
                    val videoFormatIdDecision =
                        pendingRequestState.f as androidx.media3.common.v_2
                    val format = pendingRequestState.c
                    val name = dispatcher.c.c(eventTime.b, mediaPeriodId)
                    val loadedFormat = D0.l_2(videoFormatIdDecision, format, name)
                    // Types 0 and 2 share the same slot; any other value is ignored.
                    when (pendingRequestState.b) {
                        0, 2 -> dispatcher.p = loadedFormat
                        1 -> dispatcher.q = loadedFormat
                        3 -> dispatcher.r = loadedFormat
                    }
                }
            }
            16 -> {
                // CaptureConfigBuilder.create walks the source config's options: each is copied
                // into the new builder, and true goes on to the next one.
                val builder = first as CaptureConfigBuilder
                val source = second as androidx.camera.core.impl.O_2
                val option = t as androidx.camera.core.impl.g_2
                builder.optionsBuilder.m(option, source.i(option, null))
                return true
            }
            else -> {
                val transformer = first as y0_2
                val listener = t as ExportListener
                // Throws IllegalStateException when transformer.v is null, before any callback
                // runs.
                checkNotNull(transformer.v)
                when (listener.mode) {
                    // Mode 0 resumes the coroutine with the output path without checking the file.
                    0 -> (listener.callback as CancellableContinuation<String>)
                        .resumeWith(Result.success(listener.outputFile.absolutePath))
                    else -> {
                        val onResult = listener.callback as (String?, String?) -> Unit
                        // Cleared before the result is reported, whichever outcome follows.
                        VideoTranscoder.transformer = null
                        val outputFile = listener.outputFile
                        // A missing or zero-length output file is reported as "empty_output"
                        // rather than as a path.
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
                val processor = first as J.g_2
                val dynamicRange = second as A_2
                processor.d(E0.v_2(processor, dynamicRange, j), Y.j_2(1))
                "Init GlRenderer"
            }
            6 -> {
                val processor = first as K.f_2
                val dynamicRange = second as A_2
                processor.d(E0.v_2(processor, dynamicRange, j), Y.j_2(1))
                "Init GlRenderer"
            }
            8 -> {
                val camera = first as androidx.camera.core.t_2
                val context = second as Context
                val callbackExecutor = camera.d
                // Taken before posting, so the measured time includes the executor's queue delay.
                val startTime = SystemClock.elapsedRealtime()
                callbackExecutor.execute(
                    androidx.camera.core.s_2(camera, context, callbackExecutor, 1, j, startTime)
                )
                "CameraX initInternal"
            }
            else -> {
                val impl = first as E0_2
                val outSurface = second as AtomicReference<Any?>
                // Keeps the completer so the surface can be supplied later; the returned string
                // only labels the future, and the hash code tells instances apart.
                outSurface.set(j)
                "SurfaceRequest-surface-recreation" + "(" + impl.hashCode() + ")"
            }
        }
    }

    override fun onDispose() {
        val binaryMessenger = first as BinaryMessenger
        val disposeSharedTextureId = second as String
        VideoPlayerPlugin.a(
            binaryMessenger,
            disposeSharedTextureId,
        )
    }

    /**
     * Fixes idx to 4, the branch of attachCompleter that expects a J.g_2.
     */
    constructor(processor: J.g_2, dynamicRange: A_2) : this(4, processor, dynamicRange)

    /**
     * Fixes idx to 6, the branch of attachCompleter that expects a K.f_2.
     */
    constructor(processor: K.f_2, dynamicRange: A_2) : this(6, processor, dynamicRange)

    override fun applyInTransaction(t: Any?): Any? {
        val store = first as EventStore
        val transportContext = second as TransportContext
        val db = t as SQLiteDatabase

        val config = store.config
        val events = store.loadEvents(db, transportContext, config.loadBatchSize)

        // Fill the rest of the batch with events of the same backend at the other priorities.
        for (priority in Priority.values()) {
            // Events at the context's own priority were already loaded above.
            if (priority == transportContext.priority) {
                continue
            }

            // Free slots left in the batch, e.g. a limit of 200 with 150 events loaded asks for 50
            // more.
            val difference = config.loadBatchSize - events.size
            // The batch is full, so no further priorities are queried.
            if (difference <= 0) {
                break
            }

            val contextBuilder = TransportContext.builder()
            // A context without a backend name stops the whole load with NullPointerException.
            val backendName = transportContext.backendName ?: throw NullPointerException("Null backendName")
            contextBuilder.setBackendName(backendName)
            contextBuilder.setPriority(priority)
            contextBuilder.setExtras(transportContext.extras)

            events.addAll(store.loadEvents(db, contextBuilder.build(), difference))
        }
        val map = HashMap<Long, MutableSet<EventMetadata>>()
        // Builds a filter such as "event_id IN (4,9,12)" from the ids of all loaded events.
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
                // Metadata rows are grouped per event id.
                var json = map[id]

                if (json == null) {
                    json = HashSet()
                    map[id] = json
                }
                json.add(EventMetadata(cursor.getString(1), cursor.getString(2)))
            }
        }
        val ite = events.listIterator()
        while (ite.hasNext()) {
            val remoteEvent = ite.next() as PersistedEvent
            // Events with no metadata rows keep their original object.
            if (map.containsKey(remoteEvent.id())) {
                val builder = remoteEvent.event().toBuilder()
                for (metadata in map[remoteEvent.id()]!!) {
                    builder.addMetadata(metadata.name, metadata.value)
                }
                // Replaced in place, so batch order is preserved.
                ite.set(PersistedEventValue(remoteEvent.id(), remoteEvent.transportContext(), builder.build()))
            }
        }

        return events
    }
}
