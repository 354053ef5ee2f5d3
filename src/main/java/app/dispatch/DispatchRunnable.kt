/*
 * Runs one of several small tasks chosen by kind, with the three untyped slots cast to whatever
 * that branch expects, so each caller must pair kind with arguments of matching types. Some
 * branches hand work to another thread by posting a new DispatchRunnable. Kind 20 posts kind 21 to
 * report a failure, and kind 24 downloads an avatar and posts kind 25 to display it. Other
 * branches share state with other code: kind 0 changes a release counter under a shared lock, and
 * the else branch changes the wake service's draining flag, timer and finish state.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.media.AudioTrack
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.E0_2
import androidx.fragment.app.s0_2
import androidx.fragment.app.z0_2
import androidx.media3.common.VideoFrameProcessingException
import androidx.media3.common.PlayerApi
import androidx.media3.common.util.TimestampIterator
import androidx.media3.exoplayer.video.VideoSink.VideoSinkException
import androidx.media3.transformer.ExportStepReport
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.BitmapFrameSource
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import app.avatar.AvatarCache
import app.avatar.IncomingCallLauncher
import camera.CameraRecord
import camera.CameraTask
import com.google.common.collect.ImmutableList
import com.hiennv.flutter_callkit_incoming.ImageLoaderProvider
import com.hiennv.flutter_callkit_incoming.Target
import com.zalredex.messenger.app.WivoFcmWakeService
import contacts.ContactsMethodHandler
import events.EventTask
import intents.IntentMethodHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import launcher.LaunchMethodHandler
import media.EventNotifier
import media.NotifierTask
import player.ItemSource
import player.SelectionCallback
import player.SelectionState
import player.StreamWriter
import session.SessionTask
import video.SinkErrorListener
import video.SinkState
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject

/**
 * Runnable whose [kind] selects which of several small tasks [run] performs
 * with [first], [second] and [third].
 */
class DispatchRunnable(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
) : Runnable {

    /**
     * Fixes kind at 2 so run takes the CameraTask branch; the arguments land in first, second and
     * third in the primary constructor's order.
     */
    constructor(task: CameraTask, useCase: androidx.camera.core.DynamicRange, completer: androidx.concurrent.futures.Completer) : this(task, 2, useCase, completer)

    /**
     * Same shape as the CameraTask constructor, but kind 4 selects the SessionTask branch.
     */
    constructor(task: SessionTask, useCase: androidx.camera.core.DynamicRange, completer: androidx.concurrent.futures.Completer) : this(task, 4, useCase, completer)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // A kind whose slots hold other types fails with ClassCastException at the first cast. Any
        // kind above 28, or a negative one, falls through to the else branch.
        when (kind) {
            // Flushes and releases the track. The finally block still runs if flush or release
            // throws, so the listener notice and the counter decrement are never skipped.
            0 -> {
                val audioTrack = first as AudioTrack
                val handler = second as Handler
                val listener = third as EventNotifier
                try {
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // Posting to a handler whose thread has ended would be pointless, so the
                    // listener is notified only while that looper thread is alive.
                    if (handler.looper.thread.isAlive) {
                        handler.post(NotifierTask(listener, 3))
                    }
                    // The pending count and executor are shared by every release, so the decrement
                    // and the shutdown happen under one lock. The release that brings the count to
                    // zero shuts the executor down and clears the field; the executor must be
                    // non-null at that point.
                    synchronized(AudioTrackReleaser.releaseLock) {
                        if (--AudioTrackReleaser.pendingReleases == 0) {
                            AudioTrackReleaser.releaseExecutor!!.shutdown()
                            AudioTrackReleaser.releaseExecutor = null
                        }
                    }
                }
            }
            // Runs exactly one of the two runnables, synchronously on the current thread,
            // depending on the task's enabled flag at the moment run executes.
            1 -> {
                val condition = first as CameraTask
                val whenEnabled = second as Runnable
                val otherwise = third as Runnable
                if (condition.enabled) {
                    whenEnabled.run()
                } else {
                    otherwise.run()
                }
            }
            // Hands the dynamic range to the task's target. A RuntimeException from accept goes to
            // the future instead of escaping run, and the future is set to null only if accept
            // returns normally.
            2 -> {
                val task = first as CameraTask
                val useCase = second as androidx.camera.core.DynamicRange
                val completer = third as androidx.concurrent.futures.Completer
                try {
                    task.target.accept(useCase)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }
            // Passes the record and map entry straight to the chain's add method.
            3 -> {
                val chain = first as com.google.common.reflect.z_2
                val record = second as CameraRecord
                val entry = third as Map.Entry<*, *>
                chain.add(record, entry)
            }
            // Same as kind 2 but reads the target from a SessionTask.
            4 -> {
                val task = first as SessionTask
                val useCase = second as androidx.camera.core.DynamicRange
                val completer = third as androidx.concurrent.futures.Completer
                try {
                    task.target.accept(useCase)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }
            // Same choice as kind 1, made on a SessionTask's enabled flag.
            5 -> {
                val condition = first as SessionTask
                val whenEnabled = second as Runnable
                val otherwise = third as Runnable
                if (condition.enabled) {
                    whenEnabled.run()
                } else {
                    otherwise.run()
                }
            }
            // Records the selected id on the owner's state before anything else. If the source
            // yields an item, it is stored in the controller's registry under the source's id and
            // a refresh is flagged. refresh is called whether or not an item was produced.
            6 -> {
                val payloadHandler = first as SelectionCallback
                val deviceAddress = second as String
                val contactsService = third as ItemSource
                val bluetoothProvider = payloadHandler.owner.state as SelectionState
                val flutterCallBack = bluetoothProvider.controller
                bluetoothProvider.selectedId = deviceAddress
                val item = contactsService.createItem()
                if (item != null) {
                    val audioStream = flutterCallBack.registry
                    val itemId = contactsService.itemId()
                    audioStream.store.items.put(itemId, item)
                    flutterCallBack.needsRefresh = true
                }
                flutterCallBack.refresh()
            }
            // Writes the bytes to the writer's output. Any Exception from the write is discarded,
            // so the caller gets no signal that the data was lost.
            7 -> {
                val executor = first as StreamWriter
                val data = second as ByteArray
                try {
                    executor.output.write(data)
                } catch (e: Exception) { /* ignore */ }
            }
            // Wraps the frame-processing error together with the sink's input format. If no input
            // format is set, requireNonNull throws NullPointerException and the listener is never
            // called.
            8 -> {
                val sink = first as SinkState
                val listener = second as SinkErrorListener
                val error = third as VideoFrameProcessingException
                listener.onError(VideoSinkException(error, Objects.requireNonNull(sink.inputFormat)))
            }
            // Starts the intent from the handler's context, then answers the channel call with a
            // null result. If startActivity throws, no reply is sent.
            9 -> {
                val contactService: ContactsMethodHandler = first as IntentMethodHandler
                val editContactIntent = second as Intent
                val contactResult = third as MethodChannel.Result
                contactService.context.startActivity(editContactIntent)
                contactService.reply(contactResult, null)
            }
            // Forwards the surface-prepared event to the wrapped session callback unchanged.
            10 -> {
                val callback = first as androidx.camera.camera2.internal.compat.SessionStateCallbackWrapper
                val session = second as CameraCaptureSession
                val surface = third as Surface
                callback.wrappedCallback.onSurfacePrepared(session, surface)
            }
            // Completes the outcome exactly once. A non-null error fails it, and only a null error
            // delivers the list, which may itself be empty.
            11 -> {
                val error = first as Throwable?
                val idRegistry = second as androidx.camera.core.impl.a_2
                val closeCallbacks = third as List<androidx.camera.core.impl.CameraInfoInternal?>
                if (error != null) {
                    idRegistry.outcome.setException(error)
                } else {
                    idRegistry.outcome.set(closeCallbacks)
                }
            }
            12 -> {
                // When several cameras share the id, only the first in list order has the observer
                // removed.
                val cameras = first as ArrayList<androidx.camera.core.impl.CameraInfoInternal>
                val observer = second as androidx.lifecycle.Observer
                val id = third as String?
                try {
                    // A null id matches a camera whose getCameraId() is null. If no camera matches, nothing
                    // is removed. An IllegalArgumentException from the lookup or removal is
                    // swallowed.
                    val distributor = cameras.firstOrNull { it.getCameraId() == id }?.getCameraState()
                    distributor?.removeObserver(observer)
                } catch (e: IllegalArgumentException) {
                }
            }
            // The view transition is ended before the effect is completed, so the container has
            // released the view by the time completion runs.
            13 -> {
                val container = first as ViewGroup
                val view = second as View
                val animationInfo = third as androidx.fragment.app.e_2
                container.endViewTransition(view)
                animationInfo.effects.operation.completeEffect(animationInfo)
            }
            // Signals the end of the shared-element transition for both fragments, passing the pop
            // flag and the shared-element map taken from the third argument.
            14 -> {
                val state = first as E0_2
                val delegate = second as E0_2
                val direction = third as androidx.fragment.app.l_2
                s0_2.callSharedElementEnd(
                    state.fragment,
                    delegate.fragment,
                    direction.isPop,
                    direction.sharedElements
                )
            }
            // Writes the view's on-screen bounds into rect through the static helper; the caller
            // reads the result from that same Rect.
            15 -> {
                val manager = first as z0_2
                val view = second as View
                val rect = third as Rect
                z0_2.getBoundsOnScreen(view, rect)
            }
            // Rebuilds the tracker's queue from the builder. When the list is non-empty, the first
            // element becomes head and the callback becomes selected, so the callback must be
            // non-null then or !! throws.
            16 -> {
                val audioPlayer = first as androidx.media3.exoplayer.PlayerAnalytics
                val shuffleOrder = second as ImmutableList.Builder<*>
                val callback = third as androidx.media3.exoplayer.source.PeriodId?
                val list = audioPlayer.periodQueue
                val mediaListSource = shuffleOrder.build()
                val initializer = list.tracker
                val streamManager: PlayerApi = list.player!!
                initializer.queue = ImmutableList.copyOf(mediaListSource)
                if (!mediaListSource.isEmpty()) {
                    initializer.head = mediaListSource[0] as androidx.media3.exoplayer.source.PeriodId
                    initializer.selected = callback!!
                }
                // An existing current period is kept. One is searched for only when none is set
                // yet, using the player, the new queue, the head and the period.
                if (initializer.current == null) {
                    initializer.current = PeriodTracker.findCurrent(streamManager, initializer.queue, initializer.head, initializer.period)
                }
                // The player must be the concrete PlayerImpl for this cast; the tracker is
                // refreshed against its current timeline after the queue changes.
                initializer.refresh((streamManager as androidx.media3.exoplayer.PlayerImpl).getCurrentTimeline())
            }
            17 -> {
                val effect = first as BitmapFrameSource
                val bitmap = second as Bitmap
                val timestamp = third as TimestampIterator
                effect.sink.queueInputBitmap(bitmap, timestamp)
            }
            // Handles an export failure. It either takes the early fallback path below or records
            // the failure in the result, notifies listeners, reports to the tracker and resets the
            // transformer.
            18 -> {
                val internal = first as ExportStepReport
                val immutableListCompleter = second as ImmutableList.Builder<*>
                val exportException = third as ExportException
                val holder = internal.session
                val processedInputs = immutableListCompleter.build()
                val encoderInfo = internal.names
                val audioEncoderName = encoderInfo.c as String?
                val videoEncoderName = encoderInfo.d as String?
                val transformer = holder.transformer
                val resultBuilder = transformer.resultBuilder
                // For this error code, in states 5 or 6 or when isResumed() is true, the branch
                // returns early. It skips the failure event, the tracker call and the reset of
                // state to 0.
                if (exportException.errorCode == 7003) {
                    val state = transformer.state
                    if (state == 5 || state == 6 || transformer.isResumed()) {
                        transformer.muxerState = null
                        transformer.t = null
                        resultBuilder.reset()
                        resultBuilder.outcome = 6
                        Transformer.finishAfterFallback(transformer)
                        return
                    }
                }
                // Encoder names are copied only when present, so a null name leaves any value
                // already in the builder untouched.
                resultBuilder.processedInputs.addAll(processedInputs)
                if (audioEncoderName != null) {
                    resultBuilder.g = audioEncoderName
                }
                if (videoEncoderName != null) {
                    resultBuilder.n = videoEncoderName
                }
                resultBuilder.exception = exportException
                // The worker is stopped before the result is built and the failure event goes out,
                // so listeners see a stopped export.
                transformer.stopWorker()
                val exportResult = resultBuilder.build()
                val listeners = transformer.listeners
                // The listener event wraps the transformer, the built result and the exception,
                // sent with -1.
                listeners.send(-1, EventTask(transformer, 7, exportResult, exportException))
                // Progress and the failure go to the tracker only while the transformer still
                // reports running.
                if (transformer.isRunning()) {
                    val progressHolder = ProgressHolder()
                    // progressHolder.progress is used only when getProgress returns 2. Otherwise -1 is passed as
                    // the progress.
                    val progress = if (transformer.getProgress(progressHolder) == 2) progressHolder.progress else -1
                    val tracker = transformer.tracker
                    tracker.reportFailure(progress, exportException, exportResult, transformer.isResumed())
                }
                // Sets state to 0 and clears t only after listeners and the tracker have been
                // told.
                transformer.state = 0
                transformer.t = null
            }
            19 -> {
                val contactsService: ContactsMethodHandler = first as LaunchMethodHandler
                val editContactIntent = second as Intent
                val contactResult = third as MethodChannel.Result
                contactsService.context.startActivity(editContactIntent)
                contactsService.reply(contactResult, null)
            }
            // runCatching catches every Throwable from handle, not only exceptions. On failure,
            // the reply is posted to the main handler as kind 21, with the result, call and error
            // in the order that branch casts them.
            20 -> {
                val pluginState = first as ContactsMethodHandler
                val startServiceCall = second as MethodCall
                val perfStatsResult = third as MethodChannel.Result
                runCatching { pluginState.handle(startServiceCall, perfStatsResult) }
                    .exceptionOrNull()?.let { error ->
                    pluginState.mainHandler.post(DispatchRunnable(perfStatsResult, 21, startServiceCall, error))
                }
            }
            21 -> {
                val result = first as MethodChannel.Result
                val call = second as MethodCall
                val error = third as Throwable
                // Example: method "getContacts" with message "boom" gives "Failed to handle
                // getContacts: boom". A null message is rendered as the text null.
                result.error(
                    "flutter_contacts_error",
                    "Failed to handle ${call.method}: ${error.message}",
                    null
                )
            }
            22 -> {
                // Passes the bitmap, target and resources to the loader provider's delivery
                // helper.
                ImageLoaderProvider.deliverToTarget(first as Bitmap, second as Target, third as Resources)
            }
            23 -> {
                // Passes the URL string, the option map and the view to the provider's loader.
                ImageLoaderProvider.loadIntoView(first as String, second as HashMap<String, Any?>, third as ImageView)
            }
            // Blocking network I/O runs on whichever thread executes this branch, and Android
            // rejects it on the main thread. Only a decoded bitmap is posted back through the main
            // handler as kind 25.
            24 -> {
                val avatarUrl = first as String?
                val context = second as Activity
                val avatarView = third as ImageView
                var connection: HttpURLConnection? = null
                var bitmap: Bitmap? = null

                try {
                    // A null or malformed URL throws here. The catch below logs the exception's
                    // class name, and no bitmap is posted.
                    val url = URL(avatarUrl)
                    connection = (url.openConnection()) as HttpURLConnection
                    // Connect and read timeouts are each 5000 ms, so a stalled server ends the
                    // attempt through the catch instead of hanging.
                    connection.connectTimeout = 5000
                    connection.readTimeout = 5000
                    connection.instanceFollowRedirects = true
                    val status = connection.responseCode
                    // Only 2xx responses are read; any other status is logged and produces no
                    // bitmap.
                    if (status in 200..299) {
                        val buffer = ByteArrayOutputStream()
                        connection.inputStream.use { stream ->
                            val tmp = ByteArray(16 * 1024)
                            while (true) {
                                val read = stream.read(tmp)
                                if (read < 0) break
                                buffer.write(tmp, 0, read)
                                // Stop reading once the body exceeds 3 MiB
                                if (buffer.size() > 3 * 1024 * 1024) {
                                    Log.i("WIVO_CALL_AVATAR", "native fetch too-large")
                                    // return@use leaves only the use block, which still closes the
                                    // stream. The size check below then skips decoding, so an
                                    // oversized body is dropped entirely, not truncated.
                                    return@use
                                }
                            }
                        }
                        if (buffer.size() <= 3 * 1024 * 1024) {
                            val bytes = buffer.toByteArray()
                            // A bounds-only decode reads outWidth and outHeight without allocating
                            // pixels, so the sample size is picked before the real decode.
                            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
                            var sample = 1
                            // Doubles the sample while both halved sides stay at least 512.
                            // Example: 2048x1536 moves sample from 1 to 2, then stops because
                            // 1536/4 is 384, giving roughly 1024x768. If the bounds decode failed,
                            // the sides are -1 and sample stays 1.
                            while (opts.outWidth / (sample * 2) >= 512 && opts.outHeight / (sample * 2) >= 512) {
                                sample *= 2
                            }
                            val decodeOpts = BitmapFactory.Options().apply { inSampleSize = sample }
                            // decodeByteArray returns null for bytes it cannot decode; the log
                            // records that, and the null keeps the post below from happening.
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, decodeOpts)
                            Log.i("WIVO_CALL_AVATAR", "native fetch code=${status} bytes=${bytes.size} decoded=${bitmap != null}")
                        }
                    } else {
                        Log.i("WIVO_CALL_AVATAR", "native fetch code=${status}")
                    }
                } catch (exception: Throwable) {
                    Log.w("WIVO_CALL_AVATAR", "native fetch ${exception.javaClass.simpleName}")
                } finally {
                    // Disconnect runs on every path, and any error it throws is swallowed so it
                    // cannot hide the earlier outcome.
                    try { connection?.disconnect() } catch (_: Throwable) {}
                }

                if (bitmap != null) AvatarCache.mainHandler.post(
                    DispatchRunnable(
                        context,
                        25,
                        avatarView,
                        bitmap
                    )
                )
            }
            // Shows the fetched bitmap in the view with 0 as the last argument; runs on the main
            // handler because kind 24 posts it there.
            25 -> {
                val context = first as Activity
                val imageView = second as ImageView
                val bitmap = third as Bitmap
                AvatarCache.showAvatar(context, imageView, bitmap, 0)
            }
            // Converts the JSON payload to a Bundle and delivers it for the given call id.
            26 -> {
                val context = first as Context
                val callId = second as String
                val json = third as JSONObject
                IncomingCallLauncher.deliver(context, callId, IncomingCallLauncher.bundleFromJson(json))
            }
            // Falls back to force-launching only after two checks fail. The heads-up state is
            // checked again first, then the stored active-call list is searched for an accepted
            // flag.
            27 -> {
                val context = first as Context
                val callId = second as String
                val transport = third as Bundle
                if (IncomingCallLauncher.isHeadsUpActive(context, callId)) {
                    Log.i("WivoSpec380", "skip force-launch callId=$callId (heads-up active after recheck)")
                } else {
                    val activeCalls =
                        context.getSharedPreferences("flutter_callkit_incoming", Context.MODE_PRIVATE)
                            .getString("ACTIVE_CALLS", null)
                    var accepted = false
                    // A missing preference or malformed JSON leaves accepted false, so either one
                    // leads to the force launch.
                    if (activeCalls != null) {
                        try {
                            val arr = JSONArray(activeCalls)
                            for (i in 0 until arr.length()) {
                                // Entries that are not objects are skipped, and the first entry
                                // whose id matches decides accepted; a match without the flag
                                // counts as not accepted.
                                val callJson = arr.optJSONObject(i) ?: continue
                                if (callJson.optString("id") == callId) {
                                    accepted = callJson.optBoolean("accepted", false)
                                    break
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                    if (accepted) {
                        Log.i("WivoSpec380", "skip force-launch callId=$callId (call accepted)")
                    } else {
                        Log.w("WivoSpec380", "no heads-up for callId=$callId, fallback force-launch")
                        IncomingCallLauncher.forceLaunch(context, callId, transport)
                    }
                }
            }
            // Invokes the named method with a one-entry map holding only the call id.
            28 -> {
                val channel = first as MethodChannel
                val method = second as String
                val callId = third as String
                channel.invokeMethod(method, mapOf("callId" to callId))
            }
            else -> {
                // Drives the wake service. "start" begins draining, "done" finishes with a status,
                // and any other action does nothing.
                val action = first as String
                val service = second as WivoFcmWakeService
                var status = third as String?
                if (action == "start") {
                    val timeout = service.timeoutRunnable
                    val handler = service.handler
                    // The draining flag makes "start" take effect once, so repeated starts do not
                    // push the timeout back.
                    if (!service.draining) {
                        service.draining = true
                        handler.removeCallbacks(timeout)
                        // The timeout is measured from startedAt, not from now. Example: started
                        // 30000 ms ago gives 90000 ms remaining; past 120000 ms the value is
                        // clamped to 0 so the timeout runs at once.
                        val remaining = 120000L - (System.currentTimeMillis() - service.startedAt)
                        handler.postDelayed(timeout, if (remaining <= 0L) 0L else remaining)
                        Log.i("WivoFcmWake", "drain started; holding up to 120000 ms")
                    }
                } else if (action == "done") {
                    // A null status counts as ok. A retry is scheduled only for the exact status
                    // failed when retries are not suppressed, and finish is called in every case.
                    if (status == null) {
                        status = "ok"
                    }
                    if (status == "failed" && !service.suppressRetry) {
                        PlatformCompat.scheduleFcmRetry(service.applicationContext)
                    }
                    service.finish(status)
                }
            }
        }
    }
}
