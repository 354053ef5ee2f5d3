/*
 * A Runnable that performs one of many queued actions, chosen by kind, on three untyped slots:
 * receiver, first and second. Each branch of run casts the slots to the types its action needs, so
 * a slot holding the wrong type fails only when run executes, with a ClassCastException. The
 * primary constructor takes any kind. The two secondary constructors fix kinds 23 and 26, and only
 * the kind 26 one also sets scheduleCallback. Kinds 0 and 1 guard a Flutter reply with a shared
 * flag, so that repeated or concurrent runs answer at most once.
 */
package app.platform

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.camera.camera2.internal.PendingFutures
import androidx.core.app.ActivityCompat
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Logger
import kotlin.jvm.internal.Ref
import org.maplibre.android.offline.OfflineManager
import org.maplibre.android.offline.`OfflineManager$createOfflineRegion$1`
import org.maplibre.android.offline.`OfflineManager$getOfflineRegion$1`
import org.maplibre.android.offline.`OfflineManager$listOfflineRegions$1`
import org.maplibre.android.offline.`OfflineManager$mergeOfflineDatabaseFiles$1`
import org.maplibre.android.offline.OfflineRegion
import org.maplibre.android.offline.`OfflineRegion$delete$1`
import org.maplibre.android.offline.`OfflineRegion$getStatus$1`
import org.maplibre.android.offline.`OfflineRegion$invalidate$1`
import org.maplibre.android.offline.`OfflineRegion$updateMetadata$1`
import org.maplibre.android.offline.OfflineRegionStatus
import org.webrtc.EglRenderer
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame
import q2.ActivityResultRequest

/**
 * Any kind outside 0 to 25 falls into the else branch of run and schedules a transport event,
 * which is the branch the kind 26 constructor relies on. The order of the slots differs between
 * kinds: kind 17 keeps its bytes in first and its callback in second, and kind 23 keeps the result
 * in first and the intent in second.
 */
class DeferredCall(
    val receiver: Any?,
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Runnable {

    /**
     * Only one branch runs per call. Its outcome reaches the caller only through callbacks,
     * replies or side effects, because run returns nothing.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // The flag is checked and then set without atomicity, unlike kind 1. The first run
                // with a given flag replies with the list, and any later run sharing that flag
                // does nothing.
                val sent = receiver as Ref.BooleanRef
                val result = first as MethodChannel.Result
                val value = second as List<*>
                if (!sent.element) {
                    sent.element = true
                    result.success(value)
                }
            }
            1 -> {
                val sent = receiver as AtomicBoolean
                val result = first as MethodChannel.Result
                // Null when reading the data failed; Dart then gets null instead of a map.
                val value = second as Map<*, *>?
                // compareAndSet lets only the first run across all threads send the reply.
                if (sent.compareAndSet(false, true)) result.success(value)
            }
            2 ->
                FlutterFirebaseCorePlugin.completeWithAppDescription(
                    receiver as FlutterFirebaseCorePlugin,
                    first as FirebaseApp,
                    second as TaskCompletionSource<*>,
                )
            3 ->
                FlutterFirebaseMessagingPlugin.setAutoInitEnabled(
                    receiver as FlutterFirebaseMessagingPlugin,
                    first as Map<*, *>,
                    second as TaskCompletionSource<*>,
                )
            // Loads emoji font metadata on the given executor. A null config is turned into an
            // exception so that the catch below handles it like any other failure.
            4 -> {
                val loader = receiver as J2.BackgroundDefaultLoader
                val loaderCallback = first as m0.MetadataRepoLoaderCallback
                val executor = second as ThreadPoolExecutor
                try {
                    val config = m0.FontRequestConfig.create(loader.context)
                    if (config == null) {
                        throw RuntimeException(
                            "EmojiCompat font provider not available on this device.",
                        )
                    }
                    // The executor is stored on the metadata loader before load is called, so the
                    // loader has the executor from the start of the load.
                    val metadataLoader = config.metadataLoader
                    // The executor is set while holding metadataLoader.lock.
                    synchronized(metadataLoader.lock) {
                        metadataLoader.executor = executor
                    }
                    // On success the executor is not shut down here. Instead it goes, together
                    // with the loader callback, to ExecutorShutdownCallback.
                    config.metadataLoader.load(m0.ExecutorShutdownCallback(loaderCallback, executor))
                } catch (e: Throwable) {
                    // Every Throwable ends up here, including the missing-provider exception. The
                    // callback hears of the failure first, and then shutdown stops the executor
                    // from taking new tasks.
                    loaderCallback.onFailed(e)
                    executor.shutdown()
                }
            }
            // Kinds 5 to 17 pass an offline-region outcome to the static helper for that
            // operation. When second is a String, the String is passed on; otherwise the region,
            // region array or status is.
            5 ->
                `OfflineManager$createOfflineRegion$1`.a(
                    receiver as OfflineManager,
                    first as OfflineManager.CreateOfflineRegionCallback,
                    second as String,
                )
            6 ->
                `OfflineManager$createOfflineRegion$1`.b(
                    receiver as OfflineManager,
                    first as OfflineManager.CreateOfflineRegionCallback,
                    second as OfflineRegion,
                )
            7 ->
                `OfflineManager$getOfflineRegion$1`.a(
                    receiver as OfflineManager,
                    first as OfflineManager.GetOfflineRegionCallback,
                    second as OfflineRegion,
                )
            8 ->
                `OfflineManager$getOfflineRegion$1`.c(
                    receiver as OfflineManager,
                    first as OfflineManager.GetOfflineRegionCallback,
                    second as String,
                )
            9 ->
                `OfflineManager$listOfflineRegions$1`.a(
                    receiver as OfflineManager,
                    first as OfflineManager.ListOfflineRegionsCallback,
                    second as Array<OfflineRegion>,
                )
            10 ->
                `OfflineManager$listOfflineRegions$1`.b(
                    receiver as OfflineManager,
                    first as OfflineManager.ListOfflineRegionsCallback,
                    second as String,
                )
            11 ->
                `OfflineManager$mergeOfflineDatabaseFiles$1`.b(
                    receiver as OfflineManager,
                    first as OfflineManager.MergeOfflineRegionsCallback,
                    second as String,
                )
            12 ->
                `OfflineManager$mergeOfflineDatabaseFiles$1`.a(
                    receiver as OfflineManager,
                    first as OfflineManager.MergeOfflineRegionsCallback,
                    second as Array<OfflineRegion>,
                )
            13 ->
                `OfflineRegion$delete$1`.b(
                    receiver as OfflineRegion,
                    first as OfflineRegion.OfflineRegionDeleteCallback,
                    second as String,
                )
            14 ->
                `OfflineRegion$getStatus$1`.a(
                    receiver as OfflineRegion,
                    first as OfflineRegion.OfflineRegionStatusCallback,
                    second as String,
                )
            15 ->
                `OfflineRegion$getStatus$1`.b(
                    receiver as OfflineRegion,
                    first as OfflineRegion.OfflineRegionStatusCallback,
                    second as OfflineRegionStatus,
                )
            16 ->
                `OfflineRegion$invalidate$1`.a(
                    receiver as OfflineRegion,
                    first as OfflineRegion.OfflineRegionInvalidateCallback,
                    second as String,
                )
            // Unlike the neighbouring kinds, the metadata bytes sit in first and the callback sits
            // in second.
            17 ->
                `OfflineRegion$updateMetadata$1`.a(
                    receiver as OfflineRegion,
                    first as ByteArray,
                    second as OfflineRegion.OfflineRegionUpdateMetadataCallback,
                )
            // Kinds 18 and 19 hand the renderer a latch and the listener to be dropped.
            18 ->
                EglRenderer.dropFrameListener(
                    receiver as EglRenderer,
                    first as CountDownLatch,
                    second as EglRenderer.FrameListener,
                )
            19 ->
                EglRenderer.dropRenderListener(
                    receiver as EglRenderer,
                    first as CountDownLatch,
                    second as EglRenderer.RenderListener,
                )
            // The I420 buffer and the frame it came from are passed together to the file renderer.
            20 ->
                VideoFileRenderer.writeFrame(
                    receiver as VideoFileRenderer,
                    first as VideoFrame.I420Buffer,
                    second as VideoFrame,
                )
            // Kinds 21 and 22 use the requestCode field of second as the request code.
            21 ->
                (receiver as Activity).startActivityForResult(
                    first as Intent,
                    (second as ActivityResultRequest).requestCode,
                )
            // The Uri becomes the data of a new ACTION_EDIT intent, and the request code is read
            // from the EditRequest in second.
            22 ->
                (receiver as Activity).startActivityForResult(
                    Intent(Intent.ACTION_EDIT, first as Uri),
                    (second as q2.EditRequest).requestCode,
                )
            // The reply of null is sent only after startActivity returns. If startActivity throws,
            // the result is never answered.
            23 -> {
                val plugin: c2.ActivityDelegate = receiver as s2.ActivityStarter
                val intent = second as Intent
                val result = first as MethodChannel.Result
                plugin.activity.startActivity(intent)
                plugin.reply(result, null)
            }
            // The permission names come from first, and the request code comes from the
            // PermissionRequest in second.
            24 ->
                ActivityCompat.requestPermissions(
                    receiver as Activity,
                    first as Array<String>,
                    (second as s2.PermissionRequest).requestCode,
                )
            // Removes the future from the owner's list by equality. Only the first match is
            // removed, and nothing happens if the future is absent.
            25 -> {
                val owner = receiver as PendingFutures
                val camera = first as androidx.camera.camera2.internal.k_2
                val future = second as com.google.common.util.concurrent.ListenableFuture<*>
                Objects.toString(camera)
                (owner.futures as MutableList<Any?>).remove(future)
            }
            else -> {
                // Looks up the backend by the context's backend name. An unknown name is logged
                // and reported as an IllegalArgumentException. A known backend decorates the
                // event, and the event is then persisted inside the store's critical section.
                val scheduler = receiver as y3.DefaultScheduler
                val transportContext = first as TransportContext
                val eventInternal = second as u3.Event
                val logger: Logger = y3.DefaultScheduler.logger
                try {
                    val backend = scheduler.backends.get(transportContext.backendName)
                    if (backend == null) {
                        val message = "Transport backend '" + transportContext.backendName + "' is not registered"
                        logger.warning(message)
                        // For example, the backend name cct gives the message Transport backend
                        // 'cct' is not registered. The safe call skips reporting when no callback
                        // was set, as happens with the primary constructor.
                        scheduleCallback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        val decorated = (backend as s3.TransportBackend).decorate(eventInternal)
                        val workQueue: B3.TransactionGuard = scheduler.guard
                        val task = A3.PersistEventTask(scheduler, transportContext, decorated)
                        (workQueue as A3.EventStore).runCriticalSection(task)
                        // Null reaches the callback only after runCriticalSection has returned
                        // without throwing.
                        scheduleCallback?.onSchedule(null)
                    }
                } catch (e: Exception) {
                    // Scheduling errors are logged and handed to the callback rather than thrown,
                    // so run returns normally here.
                    logger.warning("Error scheduling event " + e.message)
                    // Both exceptions thrown inside the try and failures from the store arrive
                    // here, so the callback is told of the error exactly once.
                    scheduleCallback?.onSchedule(e)
                }
            }
        }
    }

    /**
     * The completion callback of a kind 26 call, told null once the event is scheduled, else the
     * failure.
     */
    private var scheduleCallback: TransportScheduleCallback? = null

    /**
     * Builds a kind 23 call. Note the swapped order: the result is stored in first and the intent
     * in second.
     */
    constructor(
        receiver: s2.ActivityStarter,
        intent: Intent,
        result: MethodChannel.Result,
    ) : this(receiver, 23, result, intent)

    /**
     * Builds a kind 26 call, which run sends to the else branch. The callback is assigned after
     * the primary constructor runs, so it is in place before the object can be run.
     */
    constructor(
        receiver: y3.DefaultScheduler,
        transportContext: TransportContext,
        callback: TransportScheduleCallback,
        eventInternal: u3.Event,
    ) : this(receiver, 26, transportContext, eventInternal) {
        scheduleCallback = callback
    }
}
