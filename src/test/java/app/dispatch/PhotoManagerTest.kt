/*
 * Covers four platform pieces: a media store observer that forwards content changes to a notify
 * channel, the permission result listener feeding a PermissionManager, media metadata and
 * ringtone-type queries against a SQL-backed media provider, and the device check and job
 * scheduling in PlatformCompat. The observer test captures what reaches Dart through a
 * DartMessenger receiver. It idles the main looper so the observer's handler has delivered each
 * change before anything is asserted. The permission test adds each permission to the manager's
 * requested list before feeding its result, and the reports are checked against that list.
 */
package app.dispatch

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ContentResolver
import android.content.ContentValues
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import app.permissionhandlers.LegacyPermissionHandler
import app.permissionmanager.PermissionManager
import app.permissions.PermissionsResultListener
import app.testing.MediaProvider
import app.testing.SqlProvider
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class PhotoManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val media = SqlProvider.install(MediaProvider::class.java, "media")
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every value is stored as its string form, so numbers such as bucket_id land as text in the
     * row.
     */
    private fun add(collection: Uri, vararg values: Pair<String, Any>) =
        media.insert(collection, ContentValues().apply { values.forEach { (k, v) -> put(k, v.toString()) } })

    @Test
    fun mediaStoreChangesReachTheNotifyChannel() {
        val messenger = DartMessenger()
        val sent = mutableListOf<Any?>()
        messenger.setDartReceiver { channel, message, _ ->
            if (channel == "com.fluttercandies/photo_manager/notify") sent += (message as MethodCall).let { it.method to it.arguments }
        }
        val observer = MediaStoreObserver(context, messenger, Handler(Looper.getMainLooper()))
        observer.startObserving()
        // Starting twice still yields one message per change, as the first assertion shows.
        observer.startObserving()
        val photo = add(images, "bucket_id" to 77)
        context.contentResolver.notifyChange(photo, null)
        // A collection URI with no id gives a change map without id or galleryId.
        context.contentResolver.notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null)
        idle()
        // A plain notifyChange is reported as an update, and the photo row's bucket_id comes back
        // as galleryId.
        assertEquals(listOf(
            "change" to mapOf("platform" to "android", "uri" to "$photo", "type" to "update", "mediaType" to 1, "id" to 1L, "galleryId" to 77L),
            "change" to mapOf("platform" to "android", "uri" to "${MediaStore.Video.Media.EXTERNAL_CONTENT_URI}", "type" to "update", "mediaType" to 3),
        ), sent)

        // The framework's change flags name the change; a deleted row has no album to read.
        sent.clear()
        (observer.callback as ContentObserver).dispatchChange(false, listOf(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "5")), ContentResolver.NOTIFY_DELETE)
        (observer.handler as ContentObserver).dispatchChange(false, listOf(photo), ContentResolver.NOTIFY_INSERT)
        idle()
        // The audio delete has a null galleryId, while the photo insert still reads bucket 77 from
        // its row.
        assertEquals(listOf("delete" to null, "insert" to 77L), sent.map { (it as Pair<*, *>).second as Map<*, *> }.map { it["type"] to it["galleryId"] })

        sent.clear()
        observer.stopObserving()
        context.contentResolver.notifyChange(photo, null)
        idle()
        // After stopObserving, a change sends nothing.
        assertEquals(emptyList<Any>(), sent)
    }

    @Test
    fun permissionResultsReachTheRequester() {
        val manager = PermissionManager()
        val heard = mutableListOf<String>()
        manager.resultHandler = object : PermissionManager.ResultHandler {
            override fun onPermissionsDenied(denied: MutableList<String>, granted: MutableList<String>, requested: MutableList<String>) {
                heard += "denied $denied $granted $requested"
            }
            override fun onPermissionsGranted(granted: MutableList<String>) { heard += "granted $granted" }
        }
        val listener = PermissionsResultListener(manager)
        // Adds each permission to the requested list, then feeds names and grant codes to the
        // listener and returns what it answered.
        fun result(code: Int, vararg results: Pair<String, Int>): Boolean {
            manager.requestedPermissionsList += results.map { it.first }
            return listener.onRequestPermissionsResult(code, results.map { it.first }.toTypedArray(), results.map { it.second }.toIntArray())
        }
        // The listener answers false even for a 3001 result it reports.
        assertFalse(result(3001, "A" to PERMISSION_GRANTED, "B" to PERMISSION_DENIED))
        result(3001, "C" to PERMISSION_GRANTED)
        // Other request codes are not photo_manager's; their lists are still cleared.
        result(1, "D" to PERMISSION_DENIED)
        // The mixed result reports denied B, granted A and requested A and B; the all-granted one
        // reports only C; request code 1 reports nothing.
        assertEquals(listOf("denied [B] [A] [A, B]", "granted [C]"), heard)
        assertEquals(listOf(emptyList(), emptyList<String>()), listOf(manager.requestedPermissionsList, manager.deniedPermissionsList))

        // The limited-access request (3002) counts partial access as granted.
        heard.clear()
        manager.handler = LegacyPermissionHandler()
        manager.application = context
        val selected = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
        // Under 3002 the selected-photos grant and the denied E are both reported as granted.
        result(3002, selected to PERMISSION_GRANTED, "E" to PERMISSION_DENIED)
        result(3001, "F" to PERMISSION_DENIED)
        // The denial still lists A, C and the selected permission as granted while requested holds
        // only F: requested and denied lists are cleared after each result, the granted list is
        // not.
        assertEquals(listOf("granted [$selected, E]", "denied [F] [A, C, $selected] [F]"), heard)
    }

    @Test
    fun mediaQueries() {
        val audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val bell = add(audio, "title" to "Bell", "duration" to 1200, "_size" to 10, "mime_type" to "audio/ogg", "is_notification" to 1)
        // With the last argument true, the map carries values read from the audio row.
        val info = MediaQueries.getMediaInfo(context, bell, "Pick", "notification", true)
        assertEquals(listOf("uri", "title", "type", "hasHapticChannels", "mediaTitle", "duration", "size", "mimeType"), info.keys.toList())
        // hasHapticChannels is the only Boolean, so filtering Booleans leaves the seven other
        // values in key order, with duration and size as Longs.
        assertEquals(listOf("$bell", "Pick", "notification", "Bell", 1200L, 10L, "audio/ogg"), info.values.filter { it !is Boolean })
        // With the last argument false, only the uri is returned.
        assertEquals(mapOf("uri" to "$bell"), MediaQueries.getMediaInfo(context, bell, "Pick", null, false))
        // A URI with no row yields just the uri, not an error.
        assertEquals(mapOf("uri" to "$audio/9"), MediaQueries.getMediaInfo(context, Uri.parse("$audio/9"), "Pick", null, true))

        assertEquals("notification", MediaQueries.getRingtoneType(context, bell))
        val both = add(audio, "is_ringtone" to 1, "is_alarm" to 1)
        // A row flagged as both ringtone and alarm reads as ringtone.
        assertEquals("ringtone", MediaQueries.getRingtoneType(context, both))
        // A row with no ringtone, alarm or notification flag gives null.
        assertEquals(null, MediaQueries.getRingtoneType(context, add(audio, "title" to "x")))
    }

    @Test
    fun platformCompat() {
        assertFalse(PlatformCompat.isUnisocDevice())
        // ShadowBuild sets the hardware name seen by PlatformCompat.
        ShadowBuild.setHardware("ums9230")
        assertEquals(true, PlatformCompat.isUnisocDevice())
        // An "sp" board counts only on an Itel phone.
        ShadowBuild.setHardware("sp9863a")
        assertFalse(PlatformCompat.isUnisocDevice())
        ShadowBuild.setBrand("Itel")
        assertEquals(true, PlatformCompat.isUnisocDevice())

        PlatformCompat.scheduleFcmRetry(context)
        // Scheduling twice leaves a single pending job under its fixed id, so the second call
        // replaces the first rather than adding one.
        PlatformCompat.scheduleFcmRetry(context)
        val jobs = context.getSystemService(JobScheduler::class.java)!!.allPendingJobs
        assertEquals(listOf(24334), jobs.map { it.id })
        val job = jobs[0]
        // The job targets the retry service, runs on any network and is expedited.
        assertEquals(listOf("com.zalredex.messenger.app.WivoFcmRetryJobService", JobInfo.NETWORK_TYPE_ANY, true),
            listOf(job.service.className, job.networkType, job.isExpedited))
    }
}
