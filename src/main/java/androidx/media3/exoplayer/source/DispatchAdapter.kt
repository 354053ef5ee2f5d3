/*
 * Adapts one object to many callback interfaces, so that camera, media, subtitle, transport,
 * database, input and task callbacks can each forward to a single stored target. Each instance
 * holds an integer kind and an untyped target. Every callback casts the target, and sometimes its
 * argument, to the type it expects. accept, apply, onComplete, onFailure and onSuccess pick a
 * branch by kind, while the other callbacks ignore kind and assume one target type. The kind and
 * target must therefore be paired correctly at construction, or the first callback fails with a
 * ClassCastException.
 */
package androidx.media3.exoplayer.source

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View

import androidx.camera.core.SurfaceRequest
import androidx.core.util.Consumer
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.media3.common.C
import androidx.media3.common.util.Util
import androidx.media3.transformer.ExportException

import camera.SurfaceReleaser
import cameracontrol.ZoomControl
import cameraprovider.BoundCamera
import builders.ValueBuilder
import extractor.StreamMetadata
import extractor.TimestampConverter
import http.SendResult
import input.InputContent
import inputinfo.ContentInfoImpl
import mediacommon.ListenerAction
import mediacommon.ValueCallback
import metrics.MetricsSnapshot
import model.RequestBatch
import model.ServerResponse
import persistence.CursorHandler
import persistence.SqliteStore
import subtitle.CueSampleSink
import subtitle.CuesEncoder
import subtitle.EncodedSample
import subtitle.TimedCues
import transport.HttpBackend
import transform.TransformerSession
import widget.ContentEditText

import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.common.collect.E3_2
import com.google.common.collect.ImmutableList
import com.google.firebase.encoders.EncodingException
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.zalredex.messenger.app.MainActivity

import dev.renravex.mobile_scanner.ZoomWhenStopped

import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.flutter.util.ViewUtils
import io.flutter.view.TextureRegistry

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * The primary constructor is private, so instances come only from the secondary constructors. A
 * kind that no branch names falls through to the else branch of each method that switches on kind.
 */
class DispatchAdapter private constructor(
    val kind: Int,
    val target: Any
) : ValueCallback, ListenerAction, com.google.common.base.Function<Any?, Any?>, TimestampConverter, androidx.camera.core.SurfaceProvider,
    OnSuccessListener<Any>, OnFailureListener,
    OnCompleteListener<Any>, ZoomSuggestionOptions.ZoomCallback, ViewUtils.ViewVisitor,
    androidx.concurrent.futures.Resolver, SynchronizationGuard.CriticalSection<Any?> {

    /**
     * Fixes kind to 1 and keeps the session as the target.
     */
    constructor(store: TransformerSession, source: androidx.media3.transformer.ExportSource) : this(1, store)

    /**
     * Keeps the surface producer as the target with kind 8, which is the type onSurfaceRequested
     * casts to.
     */
    constructor(scanner: dev.renravex.mobile_scanner.MobileScanner, surfaceProducer: TextureRegistry.SurfaceProducer) : this(8, surfaceProducer)

    /**
     * Takes target first and kind second, the reverse of the primary constructor, and passes them
     * on swapped.
     */
    constructor(target: Any, kind: Int) : this(kind, target)

    // Converts a time in microseconds to a sample index within the stream.
    override fun convert(timeUs: Long): Long {
        val metadata = target as StreamMetadata
        // Example: timeUs = 1_500_000 at a sampleRate of 48000 gives 72000. The result is then clamped
        // to the range 0 to totalSamples - 1.
        val sampleIndex = (timeUs * metadata.sampleRate) / 1000000L
        return Util.constrainValue(sampleIndex, 0L, metadata.totalSamples - 1)
    }

    /**
     * Kind 4 reports an export error, and kind 26 encodes cues into a sink. Any other kind appends
     * the cues to an ImmutableList builder.
     */
    override fun accept(value: Any?) {
        when (kind) {
            4 -> (target as androidx.media3.transformer.ExportErrorListener).onError(value as ExportException)
            26 -> {
                val sink = target as CueSampleSink
                val timedCues = value as TimedCues
                val startTime = timedCues.startTime
                val bytes = CuesEncoder.encode(timedCues.duration, timedCues.cues)
                val sample = EncodedSample(startTime, bytes)
                // Every encoded sample is kept in the sink's list, whether or not it is written
                // now.
                sink.samples.add(sample)
                val seekPosition = sink.seekPosition
                // With seekPosition 2_000_000, a cue ending at 1_500_000 is stored but not
                // written, while one ending at 2_500_000 is written. C.TIME_UNSET means no seek is
                // pending, so every sample is written.
                if (seekPosition == C.TIME_UNSET || timedCues.endTime >= seekPosition) {
                    sink.writeSample(sample)
                }
            }
            else -> (target as ImmutableList.Builder<TimedCues>).add(value as TimedCues)
        }
    }

    /**
     * Kind 5 passes the input to a side consumer and returns it. Any other kind uses the input as
     * a key into the backing map of the target.
     */
    override fun apply(input: Any?): Any? {
        return when (kind) {
            5 -> {
                (target as com.google.common.cache.v_2).sink.accept(input)
                // Hands input on to the side call and returns it unchanged.
                input
            }
            else -> ((target as com.google.common.collect.h_2).backing as E3_2<*, *>).map.get(input)
        }
    }

    override fun onSurfaceRequested(request: SurfaceRequest) {
        val surfaceProducer = target as TextureRegistry.SurfaceProducer
        // The callback is attached before the producer is resized and its surface taken, so it is
        // already in place for the events those calls cause.
        surfaceProducer.setCallback(dev.renravex.mobile_scanner.SurfaceProducerCallback(request))
        val size = request.resolution

        // Sizes the producer to the camera's requested resolution, so that the frames fit the
        // surface exactly.
        surfaceProducer.setSize(size.getWidth(), size.getHeight())

        val surface = surfaceProducer.getSurface()
        // Each request gets its own new single-thread executor, which runs the surface release
        // callback and is then shut down.
        val executor = Executors.newSingleThreadExecutor()
        // The consumer runs once the camera reports the outcome of using the surface. It releases
        // the surface and then stops the executor's thread.
        request.provideSurface(surface, executor, Consumer<Any?> {
            SurfaceReleaser(surface, 1).accept(it)
            executor.shutdown()
        })
    }

    /**
     * Posts the request body as gzip-compressed JSON and turns the outcome into a SendResult of
     * status code, redirect URL and wait time in milliseconds.
     */
    @Throws(IOException::class)
    fun send(request: androidx.media3.transformer.k_2): SendResult {
        val backend = target as HttpBackend
        val url = request.url as URL

        val tag = androidx.camera.core.impl.utils.executor.TransportLogging.getTag("CctTransportBackend")
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }

        val httpURLConnection = url.openConnection() as HttpURLConnection
        // The connect timeout is a fixed 30 seconds, while the read timeout comes from the
        // backend.
        httpURLConnection.connectTimeout = 30000
        httpURLConnection.readTimeout = backend.readTimeout
        httpURLConnection.setDoOutput(true)
        // Redirects are not followed here, so the Location header reaches the caller in the
        // result.
        httpURLConnection.setInstanceFollowRedirects(false)
        httpURLConnection.setRequestMethod("POST")
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
        httpURLConnection.setRequestProperty("Content-Type", "application/json")
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
        // The key header is set only when the request carries a key.
        val apiKey = request.apiKey as String?
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }

        // Only opening and writing the body is guarded. An IOException from reading the response
        // later propagates to the caller, as the @Throws declares.
        try {
            httpURLConnection.getOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    backend.dataEncoder.encode(request.requestBody as RequestBatch, BufferedWriter(OutputStreamWriter(stream)))
                }
            }
        } catch (e: ConnectException) {
            // ConnectException and UnknownHostException are IOExceptions, so they must be caught
            // before the general IOException branch. Otherwise they would be reported as 400
            // instead of 500.
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return SendResult(500, null, 0L)
        } catch (e: UnknownHostException) {
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return SendResult(500, null, 0L)
        } catch (e: EncodingException) {
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return SendResult(400, null, 0L)
        } catch (e: IOException) {
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return SendResult(400, null, 0L)
        }

        val responseCode = httpURLConnection.responseCode
        val statusTag = androidx.camera.core.impl.utils.executor.TransportLogging.getTag("CctTransportBackend")
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        Logging.d("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"))
        Logging.d("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"))
        // For 301, 302 and 307, the result carries the Location header as a URL and a wait of
        // zero.
        return if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val header = httpURLConnection.getHeaderField("Location")
            SendResult(responseCode, URL(header), 0L)
        } else if (responseCode != 200) {
            SendResult(responseCode, null, 0L)
        } else {
            httpURLConnection.getInputStream().use { inputStream ->
                val responseStream: InputStream = if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
                responseStream.use { stream ->
                    val waitMillis = ServerResponse.fromJson(BufferedReader(InputStreamReader(stream))).waitMillis
                    SendResult(responseCode, null, waitMillis)
                }
            }
        }
    }

    /**
     * Reads the rows of dropped-event counts inside one transaction and builds a MetricsSnapshot
     * from them through CursorHandler, which gets the store, the map and the builder.
     */
    override fun execute(): Any? {
        val store = target as SqliteStore

        // The builder's fields are set to empty values before the cursor handler fills them.
        val builder = ValueBuilder(22, false)
        builder.first = null
        builder.entries = ArrayList()
        builder.second = null
        builder.label = ""
        val map = HashMap<Any, Any>()
        val database = store.getDatabase()
        // If withCursor throws, setTransactionSuccessful is never reached, so endTransaction in
        // the finally block rolls the transaction back.
        database.beginTransaction()
        return try {
            val result = SqliteStore.withCursor(
                database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()),
                CursorHandler(store, 2, map, builder)
            ) as MetricsSnapshot?
            database.setTransactionSuccessful()
            result
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Turns content committed by an input method into a ContentInfoCompat and offers it to the
     * edit text. It returns true only when the view consumes all of it.
     */
    fun commitContent(inputContent: InputContent, flags: Int, bundle: Bundle?): Boolean {
        val editText = target as ContentEditText

        var bundle = bundle
        // On API 25 and later, a read-grant flag means read permission on the content URI is
        // requested first. If that request throws, the method returns false without inserting
        // anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                (inputContent.impl as ContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }

            val parcelable = (inputContent.impl as ContentInfoImpl).unwrap() as Parcelable
            // A new bundle is made, or the given one is copied, so the caller's bundle is not
            // changed when the content info extra is added.
            bundle = if (bundle == null) Bundle() else Bundle(bundle)

            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val contentInfo = (inputContent.impl as ContentInfoImpl)
        val clipData = ClipData(contentInfo.getDescription(), ClipData.Item(contentInfo.getContentUri()))
        val builder = ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD)

        builder.setLinkUri(contentInfo.getLinkUri())
        builder.setExtras(bundle)

        // performReceiveContent returns whatever the view did not consume. Null therefore means
        // everything was taken.
        return ViewCompat.performReceiveContent(editText, builder.build()) == null
    }

    // Only checks the types of the target and the argument.
    override fun invoke(event: Any?) {
        val store = target as TransformerSession
        val listener = event as com.example.video_trimmer.ExportListener
    }

    /**
     * Stores the completer on the listener so it can complete the future later, and returns a
     * label that names the listener.
     */
    override fun attachCompleter(completer: androidx.concurrent.futures.Completer): Any {
        val listener = target as androidx.camera.camera2.internal.k_2

        listener.completer = completer

        val sb = StringBuilder("RequestCompleteListener[")
        sb.append(listener)
        sb.append("]")
        return sb.toString()
    }

    override fun onComplete(task: Task<Any>) {
        // Kind 12 closes the scanner once the task ends, whether it succeeded or failed. Kind 21
        // replies with no value, and any other kind replies with the task's result.
        when (kind) {
            12 -> {
                val scanner = target as BarcodeScanner
                scanner.close()
            }
            21 -> {
                val voidResult = target as GeneratedAndroidFirebaseCore.VoidResult
                FlutterFirebaseCorePlugin.replyVoidResult(voidResult, task)
            }
            else -> {
                val result = target as GeneratedAndroidFirebaseCore.Result<*>
                FlutterFirebaseCorePlugin.replyResult(result, task)
            }
        }
    }

    override fun onFailure(e: Exception) {
        when (kind) {
            // Kind 11 passes a message to the callback, using toString when the exception has no
            // localized message.
            11 -> {
                val callback = target as (String) -> Any?

                val message = e.getLocalizedMessage()
                callback.invoke(message ?: e.toString())
            }
            else -> {
                val activity = target as MainActivity
                // A resolvable error starts its resolution with the activity's request code. If
                // that start throws, or the error is not resolvable, the activity gets a false
                // reply.
                if (e is ResolvableApiException) {
                    try {
                        e.startResolutionForResult(activity, activity.dismissRequestCode)
                    } catch (th: Throwable) {
                        activity.replyPendingResult(false)
                    }
                } else {
                    activity.replyPendingResult(false)
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        // Each kind forwards the result unchanged to a differently typed target. Kinds 15 and 17
        // and the default cast the target to a function type.
        when (kind) {
            9 -> (target as co.lordaria.flutter_contacts.crud.utils.SuccessCallback).invoke(result)
            10 -> {
                (target as co.lordaria.flutter_contacts.crud.utils.SuccessCallback).invoke(result)
            }
            15 -> {
                val handler = target as (Any?) -> Any?
                handler.invoke(result)
            }
            17 -> (target as (Any?) -> Any?).invoke(result)
            18 -> (target as dev.renravex.mobile_scanner.ReplyHandler).invoke(result)
            19 -> (target as co.lordaria.flutter_contacts.crud.utils.IntegrityTokenRequester).invoke(result)
            else -> (target as (Any?) -> Any?).invoke(result)
        }
    }

    override fun run(view: View): Boolean {
        // Matches when the view is of one of the classes in the target array.
        return ViewUtils.isViewOfType(target as Array<Class<*>>, view)
    }

    /**
     * Returns false when no camera is bound, and true once a zoom ratio has been applied or the
     * camera has no control.
     */
    override fun setZoom(f: Float): Boolean {
        val plugin = target as dev.renravex.mobile_scanner.MobileScannerHandler
        return try {
            // A null mobileScanner throws NullPointerException here, and the catch below does not
            // take it.
            val scanner = plugin.mobileScanner!!
            val zoomRatio = f.toDouble()

            val boundCamera: BoundCamera? = scanner.camera
            if (boundCamera == null) throw ZoomWhenStopped()

            // When the camera returns no control, the ratio is not set, yet the method still
            // returns true.
            boundCamera.getCameraControl()?.let { control ->
                (control as ZoomControl).setZoomRatio(zoomRatio.toFloat())
            }
            true
        } catch (e: ZoomWhenStopped) {
            false
        }
    }
}
