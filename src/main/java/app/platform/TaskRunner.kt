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
     * Each branch casts target and payload to the types it expects, so a kind paired with the
     * wrong objects throws ClassCastException. Any kind above 22 falls through to the job-finish
     * branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val t = target as io.flutter.plugin.common.MethodChannel.Result
                val error = payload as Throwable
                // Reports the failure under the code ENCODE with no details; the throwable's
                // message may be null.
                t.error("ENCODE", error.message, null)
                return
            }
            1 -> {
                val t = target as io.flutter.plugin.common.MethodChannel.Result
                val payloadMap = payload as Map<*, *>
                t.success(payloadMap)
                return
            }
            2 -> {
                val t = target as io.flutter.plugin.common.EventChannel.EventSink
                val e = payload as IllegalStateException
                ImageStreamReader.reportFrameError(t, e)
                return
            }
            3 -> {
                val name = target as String
                val tcs = payload as TaskCompletionSource<*>
                FlutterFirebaseCorePlugin.deleteApp(tcs, name)
                return
            }
            4 -> {
                val t = target as com.google.firebase.FirebaseApp
                val tcs = payload as TaskCompletionSource<*>
                FlutterFirebasePluginRegistry.completeWithPluginConstants(t, tcs)
                return
            }
            5 -> {
                val t = target as ListResultHolder
                val size = payload as ArrayList<*>
                t.result.success(size)
                return
            }
            6 -> {
                val t = target as kotlinx.coroutines.selects.SelectInstance<*>
                val payloadValue = payload as kotlinx.coroutines.selects.a_2
                t.trySelect(payloadValue, Unit)
                return
            }
            7 -> {
                // Compares the current contact hashes with the stored ones and reports added, updated and removed contacts
                val t = target as ContactChangeWatcher
                val storedCache = payload as Map<*, *>
                val cacheFlow = t.hashSource
                val newCache = cacheFlow.value as ContactHashReader
                val callback = IndexedCallback(t, 7)
                // Current hashes are read once here. Keys must be strings and values numbers, or
                // the casts below throw.
                val updatedCache = newCache.readHashes()
                val changesList = buildList<ContactChange> {
                    for (updated in updatedCache.entries) {
                        val id = updated.key as String
                        // Any Number is accepted and truncated to Int, so a current value of 7L
                        // matches a stored 7.
                        val masterStatus = (updated.value as Number).toInt()
                        // An id missing from the stored map is new, so it is reported only as
                        // ADDED and skips the update check.
                        if (!storedCache.containsKey(id)) {
                            val change = ContactChange(ContactChangeType.ADDED, id)
                            add(change)
                            continue
                        }
                        // Stored values must be a boxed Int or null, and another number type
                        // throws here. A null stored value is reported as UPDATED.
                        val id_not_updated = storedCache[id] as Int?
                        if (id_not_updated == null || id_not_updated != masterStatus) {
                            val change = ContactChange(ContactChangeType.UPDATED, id)
                            add(change)
                        }
                    }
                    // Removals are found in a second pass, so they always follow every ADDED and
                    // UPDATED entry in the list.
                    for (deleted in storedCache.keys) {
                        if (!updatedCache.containsKey(deleted as String)) {
                            val change = ContactChange(ContactChangeType.REMOVED, deleted)
                            add(change)
                        }
                    }
                }
                // No callback fires when nothing changed.
                if (changesList.isNotEmpty()) {
                    callback.invoke(changesList)
                }
                // The snapshot is replaced even when nothing changed, so the next run diffs
                // against these hashes.
                t.lastHashes = updatedCache
                return
            }
            8 -> {
                val t = target as ContactChangeWatcher
                val cb = payload as String
                val e = t.eventSink
                // With no listener attached the sink is null and the string is dropped.
                if (e != null) {
                    e.success(cb)
                }
                return
            }
            9 -> {
                val t = target as OfflineManager.MergeOfflineRegionsCallback
                val message = payload as String
                OfflineManager.b(t, message)
                return
            }
            10 -> {
                val t = target as OfflineManager
                val callback = payload as OfflineManager.GetOfflineRegionCallback
                `OfflineManager$getOfflineRegion$1`.b(t, callback)
                return
            }
            11 -> {
                val t = target as OfflineRegion
                val callback = payload as OfflineRegion.OfflineRegionDeleteCallback
                `OfflineRegion$delete$1`.a(t, callback)
                return
            }
            12 -> {
                val t = target as OfflineRegion
                val callback = payload as OfflineRegion.OfflineRegionInvalidateCallback
                `OfflineRegion$invalidate$1`.b(t, callback)
                return
            }
            13 -> {
                val t = target as OfflineRegion.OfflineRegionObserver
                val e = payload as OfflineRegionError
                `OfflineRegion$setObserver$1`.b(t, e)
                return
            }
            14 -> {
                val t = target as OfflineRegion.OfflineRegionObserver
                val status = payload as OfflineRegionStatus
                `OfflineRegion$setObserver$1`.c(t, status)
                return
            }
            15 -> {
                val t = target as OfflineRegion.OfflineRegionUpdateMetadataCallback
                val metadata = payload as String
                `OfflineRegion$updateMetadata$1`.b(t, metadata)
                return
            }
            16 -> {
                val t = target as MapSnapshotter
                val s = payload as MapSnapshot
                MapSnapshotter.b(t, s)
                return
            }
            17 -> {
                val t = target as MapSnapshotter
                val errorMessage = payload as String
                MapSnapshotter.a(t, errorMessage)
                return
            }
            18 -> {
                val t = target as String
                val violation = payload as Violation
                // The violation is logged first and then rethrown, which crashes the thread
                // running this task.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + t, violation)
                throw violation
            }
            19 -> {
                val t = target as Activity
                val request = payload as ContactPickerDelegate
                val intent = Intent(Intent.ACTION_PICK)
                intent.setType("vnd.android.cursor.dir/contact")
                // The picked contact comes back through onActivityResult under the delegate's
                // request code.
                t.startActivityForResult(intent, request.requestCode)
                return
            }
            20 -> {
                val t = target as EventChannel.EventSink
                val map = payload as MutableMap<String, Any?>
                AudioRenderer.sendFrameEvent(t, map)
                return
            }
            21 -> {
                val context = target as Context
                val callback = payload as AudioReadyListener
                // The audio manager is stored before onReady so the listener can use it.
                // getSystemService may return null.
                AudioCompat.audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                callback.onReady()
                return
            }
            22 -> {
                val t = target as ResultHolder
                val message = payload
                // The payload is passed on unchanged, including null.
                t.result.success(message)
                return
            }
            else -> {
                val t = target as JobInfoSchedulerService
                val jobParams = payload as JobParameters
                // Passing false tells the scheduler not to reschedule this job.
                t.jobFinished(jobParams, false)
                return
            }
        }
    }

    companion object {
        // One background thread for short blocking work, e.g. AudioCompat.getAudioManager's fetch
        // off a non-main looper.
        private val background: java.util.concurrent.ExecutorService =
            java.util.concurrent.Executors.newSingleThreadExecutor()

        @JvmStatic
        fun get(): java.util.concurrent.Executor = background
    }
}
