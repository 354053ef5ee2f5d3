/*
 * Tests the share intake channel from intent to Dart under Robolectric. A share intent, given at
 * launch or later through newIntent, has its content uris copied into the cache's share_intake
 * folder. Dart is told with shareReady, and getPendingShare hands the share over once before
 * answering null. A provider registered under another app's authority supplies the files, so the
 * code sees foreign content uris. Setup clears the static ShareIntake.pendingIntent so no share
 * carries over between tests, and the last test checks that Dart's share targets become ranked
 * long-lived dynamic shortcuts that clearing removes.
 */
package app.platform

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ShortcutManager
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.OpenableColumns
import com.zalredex.messenger.app.DartSide
import java.io.ByteArrayInputStream
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 27: `wivo/share_intake`: shares copied into the cache, shareReady, the fetch, share targets. */
@RunWith(RobolectricTestRunner::class)
class ShareIntakeTest {
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val channel = "wivo/share_intake"

    @Before
    fun otherAppsProvider() {
        // Nothing pending from an earlier test's launch.
        ShareIntake.pendingIntent = null
        // Registers OtherAppsFiles for com.other.files so resolver queries on that authority reach
        // it; the other authorities used below have no provider behind them.
        shadowOf(app.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            authority = "com.other.files"
            packageName = "com.other"
            name = OtherAppsFiles::class.java.name
        })
    }

    /** Another app's provider: it names each file by the last part of its uri. */
    class OtherAppsFiles : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** A file another app shares through its provider. */
    private fun shared(name: String, bytes: ByteArray, authority: String = "com.other.files"): Uri =
        Uri.parse("content://$authority/shared/" + Uri.encode(name)).also {
            shadowOf(app.contentResolver).registerInputStream(it, ByteArrayInputStream(bytes))
        }

    /**
     * Counts the shareReady calls sent to Dart on this channel, which is how often a share was
     * announced.
     */
    private fun readies(dart: DartSide) = dart.sent.count { it.channel == channel && it.call.method == "shareReady" }

    private fun send(uris: ArrayList<Parcelable>) =
        Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)

    @Test
    fun sharedPhotoIsAnnouncedCopiedAndFetchedOnce() {
        // 70,000 bytes counting up and wrapping past 255, so a copy that is shifted or cut short
        // would not match.
        val bytes = ByteArray(70_000) { it.toByte() }
        val intent = Intent(Intent.ACTION_SEND).setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, shared("my photo.jpg", bytes)).putExtra(Intent.EXTRA_TEXT, "look")
        val dart = DartSide(intent)
        assertEquals(1, readies(dart))
        // Once the share is taken, the activity's intent is expected to read ACTION_MAIN rather
        // than the share action.
        assertEquals(Intent.ACTION_MAIN, dart.activity.intent.action)
        val share = dart.call(channel, "getPendingShare").value as Map<*, *>
        assertEquals(listOf("look", "image/jpeg", null), listOf(share["text"], share["mimeType"], share["shortcutChatId"]))
        val file = (share["files"] as List<*>).single() as Map<*, *>
        // The size comes back as a Long, 70000L, the byte count of the copy.
        assertEquals(listOf("my photo.jpg", "image/jpeg", 70_000L), listOf(file["name"], file["mime"], file["size"]))
        val copy = File(file["path"] as String)
        assertEquals(File(app.cacheDir, "share_intake"), copy.parentFile)
        // The copy's name is expected to end with the display name, its space turned into an
        // underscore, after some prefix.
        assertTrue(copy.name.endsWith("_my_photo.jpg"))
        assertArrayEquals(bytes, copy.readBytes())
        // A second fetch gets null, so a share is handed over only once.
        assertEquals("success null", dart.call(channel, "getPendingShare").toString())
    }

    @Test
    fun onlyForeignProvidersFilesAreTakenOnceEach() {
        val dart = DartSide()
        val a = shared("a.txt", "A".toByteArray())
        // Of these six uris only the first "a.txt" is expected to be kept: its duplicate, the
        // app's own authority, an authority with no provider, a file uri and the empty file are
        // all dropped.
        val uris = arrayListOf<Parcelable>(a, a, shared("own.txt", "O".toByteArray(), app.packageName + ".files"),
            shared("unknown.txt", "U".toByteArray(), "com.nobody"), Uri.fromFile(File(app.filesDir, "f.txt")),
            shared("empty.txt", ByteArray(0)))
        dart.controller.newIntent(send(uris))
        dart.settle()
        assertEquals(1, readies(dart))
        val files = (dart.call(channel, "getPendingShare").value as Map<*, *>)["files"] as List<*>
        assertEquals(listOf("a.txt"), files.map { (it as Map<*, *>)["name"] })

        // A text shared to a chat's shortcut names the chat.
        dart.controller.newIntent(Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "hi").putExtra(Intent.EXTRA_SHORTCUT_ID, "chat-7"))
        assertEquals("chat-7", (dart.call(channel, "getPendingShare").value as Map<*, *>)["shortcutChatId"])

        // An intent that cannot be read is answered null, not left hanging.
        dart.controller.newIntent(send(arrayListOf(Bundle())))
        assertEquals("success null", dart.call(channel, "getPendingShare").toString())
    }

    @Test
    fun shareReadyIsRetriedUntilDartTakesIt() {
        val dart = DartSide()
        // Dart refuses the first two shareReady calls with notImplemented and accepts the third,
        // so exactly three calls should go out.
        var refusals = 2
        dart.answer = { _, result -> if (refusals-- > 0) result.notImplemented() else result.success(null) }
        dart.controller.newIntent(send(arrayListOf(shared("b.txt", "B".toByteArray()))))
        dart.settle()
        assertEquals(1, readies(dart))
        // Each 400 ms step lets one retry go out, so the count goes from 1 to 3 over two steps; a
        // further 2,000 ms adds none because Dart has accepted.
        dart.settle(400)
        dart.settle(400)
        assertEquals(3, readies(dart))
        dart.settle(2_000)
        assertEquals(3, readies(dart))
    }

    @Test
    fun shareTargetsBecomeLongLivedShortcuts() {
        val dart = DartSide()
        // Ten targets: one has an empty id, one has a blank title and an avatar path with no file,
        // then c4 to c10.
        val targets = listOf(mapOf("id" to "c1", "title" to "Ada"), mapOf("id" to "", "title" to "None"),
            mapOf("id" to "c3", "title" to " ", "avatarPath" to "/no/such.png")) +
            (4..10).map { mapOf("id" to "c$it", "title" to "T$it") }
        assertEquals("success null", dart.call(channel, "setShareTargets", mapOf("targets" to targets)).toString())
        val manager = app.getSystemService(ShortcutManager::class.java)!!
        val shortcuts = manager.dynamicShortcuts.sortedBy { it.rank }
        // The empty id is dropped and the rest come back in the given order by rank, but only
        // seven of them, so the list is expected to stop at c8.
        assertEquals(listOf("c1", "c3", "c4", "c5", "c6", "c7", "c8"), shortcuts.map { it.id })
        // The blank title is expected to be replaced by a fixed label.
        assertEquals(listOf("Ada", "Wivo"), shortcuts.take(2).map { it.shortLabel.toString() })
        val first = shortcuts.first()
        assertEquals(setOf("com.zalredex.messenger.app.category.SHARE_TARGET"), first.categories)
        assertEquals(true, first.isLongLived)
        // The shortcut's intent carries its id as EXTRA_SHORTCUT_ID, the extra a share through the
        // shortcut reads back as shortcutChatId.
        assertEquals("c1", first.intent!!.getStringExtra(Intent.EXTRA_SHORTCUT_ID))
        assertEquals("success null", dart.call(channel, "clearShareTargets").toString())
        assertEquals(0, manager.dynamicShortcuts.size)
    }
}
