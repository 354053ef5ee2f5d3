// Kind 6 completes a select through SelectInstance, an internal kotlinx-coroutines API.
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.platform

import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.util.Log

import androidx.fragment.app.strictmode.Violation

import co.lordaria.flutter_contacts.listeners.models.ContactChangeType

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource

import io.flutter.plugin.common.EventChannel
import io.flutter.plugins.camera.media.ImageStreamReader
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.livekit.plugin.AudioRenderer

import results.ListResultHolder

import audio.AudioReadyListener
import callbacks.IndexedCallback
import contacthash.ContactHashReader
import contactwatch.ContactChange
import contactwatch.ContactChangeWatcher
import picker.ContactPickerDelegate
import replies.ResultHolder
import util.compat.AudioCompat

import org.maplibre.android.offline.OfflineManager
import org.maplibre.android.offline.`OfflineManager$getOfflineRegion$1`
import org.maplibre.android.offline.OfflineRegion
import org.maplibre.android.offline.`OfflineRegion$delete$1`
import org.maplibre.android.offline.`OfflineRegion$invalidate$1`
import org.maplibre.android.offline.`OfflineRegion$setObserver$1`
import org.maplibre.android.offline.`OfflineRegion$updateMetadata$1`
import org.maplibre.android.offline.OfflineRegionError
import org.maplibre.android.offline.OfflineRegionStatus
import org.maplibre.android.offline.b
import org.maplibre.android.snapshotter.MapSnapshot
import org.maplibre.android.snapshotter.MapSnapshotter

// Runs one of several deferred actions, chosen by kind, on target and payload.
class TaskRunner(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    /**
     * Every branch casts target and payload to the types its kind expects before acting, so a
     * mismatched pair fails with ClassCastException before any side effect; kind 18 alone ends by
     * throwing.
     */
    override fun run() {
        // Kinds 0 through 22 are matched explicitly; any other value, negatives included, falls to
        // the else branch that finishes a scheduler job.
        when (kind) {
            0 -> {
                val result = target as io.flutter.plugin.common.MethodChannel.Result
                val error = payload as Throwable
                // The failure is reported under the fixed code ENCODE with only the throwable's
                // message, which may be null, and no details.
                result.error("ENCODE", error.message, null)
                return
            }
            1 -> {
                val result = target as io.flutter.plugin.common.MethodChannel.Result
                val payloadMap = payload as Map<*, *>
                result.success(payloadMap)
                return
            }
            2 -> {
                val eventSink = target as io.flutter.plugin.common.EventChannel.EventSink
                val e = payload as IllegalStateException
                ImageStreamReader.reportFrameError(eventSink, e)
                return
            }
            3 -> {
                val name = target as String
                val tcs = payload as TaskCompletionSource<*>
                // The name arrives as target but is passed second, after the completion source.
                FlutterFirebaseCorePlugin.deleteApp(tcs, name)
                return
            }
            4 -> {
                val app = target as com.google.firebase.FirebaseApp
                val tcs = payload as TaskCompletionSource<*>
                FlutterFirebasePluginRegistry.completeWithPluginConstants(app, tcs)
                return
            }
            5 -> {
                val holder = target as ListResultHolder
                val list = payload as ArrayList<*>
                // The list goes to the result stored inside the holder, not to the holder itself.
                holder.result.success(list)
                return
            }
            6 -> {
                val select = target as kotlinx.coroutines.selects.SelectInstance<*>
                val payloadValue = payload as kotlinx.coroutines.selects.a_2
                // Offers the clause with Unit as its value; the Boolean from trySelect is ignored,
                // so if the select already chose another clause nothing else happens here.
                select.trySelect(payloadValue, Unit)
                return
            }
            7 -> {
                // Compares the current contact hashes with the stored ones and reports added, updated and removed contacts
                val watcher = target as ContactChangeWatcher
                // Maps each contact id seen on the previous pass to its hash; keys must be Strings
                // and values Int or null, or the casts below throw.
                val storedCache = payload as Map<*, *>
                val hashSource = watcher.hashSource
                // The reader is fetched from the watcher's hashSource on every run rather than
                // kept in this task.
                val hashReader = hashSource.value as ContactHashReader
                // Built before any hashes are read, but invoked only when at least one change is
                // found.
                val callback = IndexedCallback(watcher, 7)
                // Current snapshot of id to hash; each value is read as a Number and narrowed with
                // toInt, so a Long beyond Int range keeps only its low 32 bits.
                val updatedCache = hashReader.readHashes()
                val changesList = buildList<ContactChange> {
                    for (updated in updatedCache.entries) {
                        val id = updated.key as String
                        val currentHash = (updated.value as Number).toInt()
                        // An id missing from the stored map is ADDED and skips the hash
                        // comparison.
                        if (!storedCache.containsKey(id)) {
                            val change = ContactChange(ContactChangeType.ADDED, id)
                            add(change)
                            continue
                        }
                        // A stored null counts as UPDATED. Example: stored {a=1, b=2} and current
                        // {b=5, c=3} yield UPDATED b and ADDED c in the current map's iteration
                        // order, followed by REMOVED a from the second pass.
                        val storedHash = storedCache[id] as Int?
                        if (storedHash == null || storedHash != currentHash) {
                            val change = ContactChange(ContactChangeType.UPDATED, id)
                            add(change)
                        }
                    }
                    // Second pass: any stored id absent from the current snapshot is REMOVED;
                    // unchanged ids produce nothing in either pass.
                    for (deleted in storedCache.keys) {
                        if (!updatedCache.containsKey(deleted as String)) {
                            val change = ContactChange(ContactChangeType.REMOVED, deleted)
                            add(change)
                        }
                    }
                }
                if (changesList.isNotEmpty()) {
                    callback.invoke(changesList)
                }
                // Assigned only after the callback returns, so if the callback throws, lastHashes
                // keeps the old map and the same changes are found again on the next run; with no
                // changes the map is still replaced.
                watcher.lastHashes = updatedCache
                return
            }
            8 -> {
                val watcher = target as ContactChangeWatcher
                val changesJson = payload as String
                val eventSink = watcher.eventSink
                // With no sink attached the JSON is dropped; nothing is buffered for a later
                // listener.
                if (eventSink != null) {
                    eventSink.success(changesJson)
                }
                return
            }
            9 -> {
                // Kinds 9 through 17 only unpack the pair and pass both values to static helpers
                // on the MapLibre offline and snapshotter classes, adding no logic of their own.
                val callback = target as OfflineManager.MergeOfflineRegionsCallback
                val message = payload as String
                OfflineManager.b(callback, message)
                return
            }
            10 -> {
                val manager = target as OfflineManager
                val callback = payload as OfflineManager.GetOfflineRegionCallback
                `OfflineManager$getOfflineRegion$1`.b(manager, callback)
                return
            }
            11 -> {
                val region = target as OfflineRegion
                val callback = payload as OfflineRegion.OfflineRegionDeleteCallback
                `OfflineRegion$delete$1`.a(region, callback)
                return
            }
            12 -> {
                val region = target as OfflineRegion
                val callback = payload as OfflineRegion.OfflineRegionInvalidateCallback
                `OfflineRegion$invalidate$1`.b(region, callback)
                return
            }
            13 -> {
                val observer = target as OfflineRegion.OfflineRegionObserver
                val error = payload as OfflineRegionError
                `OfflineRegion$setObserver$1`.b(observer, error)
                return
            }
            14 -> {
                val observer = target as OfflineRegion.OfflineRegionObserver
                val status = payload as OfflineRegionStatus
                `OfflineRegion$setObserver$1`.c(observer, status)
                return
            }
            15 -> {
                val callback = target as OfflineRegion.OfflineRegionUpdateMetadataCallback
                val metadata = payload as String
                `OfflineRegion$updateMetadata$1`.b(callback, metadata)
                return
            }
            16 -> {
                val snapshotter = target as MapSnapshotter
                val snapshot = payload as MapSnapshot
                MapSnapshotter.b(snapshotter, snapshot)
                return
            }
            17 -> {
                val snapshotter = target as MapSnapshotter
                val errorMessage = payload as String
                MapSnapshotter.a(snapshotter, errorMessage)
                return
            }
            18 -> {
                val name = target as String
                val violation = payload as Violation
                // Logs under the FragmentStrictMode tag with the name, then rethrows the
                // violation, so it escapes run and reaches the executing thread's
                // uncaught-exception handling unless the caller catches it.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + name, violation)
                throw violation
            }
            19 -> {
                val activity = target as Activity
                val request = payload as ContactPickerDelegate
                // ACTION_PICK on the contacts directory MIME type lets the user choose one
                // contact; the outcome arrives in the activity's onActivityResult under
                // request.requestCode.
                val intent = Intent(Intent.ACTION_PICK)
                intent.setType("vnd.android.cursor.dir/contact")
                activity.startActivityForResult(intent, request.requestCode)
                return
            }
            20 -> {
                val eventSink = target as EventChannel.EventSink
                val map = payload as MutableMap<String, Any?>
                AudioRenderer.sendFrameEvent(eventSink, map)
                return
            }
            21 -> {
                val context = target as Context
                val callback = payload as AudioReadyListener
                // getSystemService can return null, so the manager is stored as nullable; the
                // listener is told only after the assignment, so it sees the new value.
                AudioCompat.audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                callback.onReady()
                return
            }
            22 -> {
                val holder = target as ResultHolder
                val message = payload
                // The payload is forwarded unchecked and may be null.
                holder.result.success(message)
                return
            }
            else -> {
                val service = target as JobInfoSchedulerService
                val jobParams = payload as JobParameters
                // Passing false tells JobScheduler the job is done and should not be rescheduled.
                service.jobFinished(jobParams, false)
                return
            }
        }
    }

    /**
     * Holds one executor shared by every caller in the process, created when the companion is
     * first initialized.
     */
    companion object {
        // One background thread for short blocking work, e.g. AudioCompat.getAudioManager's fetch
        // off a non-main looper.
        private val background: java.util.concurrent.ExecutorService =
            java.util.concurrent.Executors.newSingleThreadExecutor()

        /**
         * Tasks given to this executor run one at a time on its single thread, in submission
         * order; the return type hides the ExecutorService shutdown methods from callers.
         */
        @JvmStatic
        fun get(): java.util.concurrent.Executor = background
    }
}
