/*
 * Shared test helpers plus Robolectric tests for the clipboard_secure and clipboard_image
 * channels. atSdk fakes the API level by rewriting Build.VERSION.SDK_INT for one block, and
 * removeService drops a system service from an activity's base context. The secure-clipboard test
 * checks that text is copied with the sensitive flag and cleared only while the clipboard still
 * holds it. The image tests put image clips with set timestamps on the clipboard and check
 * freshness, copying into the cache, reuse of that copy, which URIs are refused, and the 15 s
 * limit on a stalled read.
 */
package com.zalredex.messenger.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream

/** Runs [block] as if the device ran API [level]. */
internal fun <T> atSdk(level: Int, block: () -> T): T {
    // Only code that reads Build.VERSION.SDK_INT while the block runs sees the fake level.
    val real = Build.VERSION.SDK_INT
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", level)
    // The finally block restores the real level even when the block throws, so a failing assertion
    // cannot leak the fake level into later tests.
    try { return block() } finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", real) }
}

/** Takes the system service [name] away from [context], as a device without it would. */
internal fun removeService(context: Context, name: String) =
    Shadow.extract<ShadowContextImpl>((context as android.content.ContextWrapper).baseContext).removeSystemService(name)

/** Jobs 4-5: `wivo/clipboard_secure` and `wivo/clipboard_image`. */
@RunWith(RobolectricTestRunner::class)
class ClipboardChannelsTest {
    private val secure = "wivo/clipboard_secure"
    private val image = "wivo/clipboard_image"
    // A short byte payload that the copied cache file must match byte for byte.
    private val png = byteArrayOf(-119, 80, 78, 71, 1, 2, 3)

    // Reads the first item's text, or null when there is no clip.
    private fun text(cm: ClipboardManager) = cm.primaryClip?.getItemAt(0)?.text?.toString()

    @Test
    fun sensitiveTextIsCopiedAndClearedOnlyWhileUnchanged() {
        val dart = DartSide()
        val cm = dart.activity.getSystemService(ClipboardManager::class.java)!!
        assertEquals(true, dart.call(secure, "setSensitiveText", mapOf("text" to "123456")).value)
        assertEquals("123456", text(cm))
        // From API 33 the clip description carries the IS_SENSITIVE extra.
        assertTrue(cm.primaryClipDescription!!.extras!!.getBoolean("android.content.extra.IS_SENSITIVE"))
        assertEquals(true, dart.call(secure, "clearSensitiveIfUnchanged").value)
        assertFalse(cm.hasPrimaryClip())
        // The clipboard is already cleared, so a second clear has nothing left to remove and
        // answers false.
        assertEquals(false, dart.call(secure, "clearSensitiveIfUnchanged").value)

        // What the user copied since stays.
        dart.call(secure, "setSensitiveText", mapOf("text" to "123456"))
        cm.setPrimaryClip(ClipData.newPlainText("", "mine"))
        // The clipboard no longer holds the copied text, so the clear is refused and the user's
        // clip stays.
        assertEquals(false, dart.call(secure, "clearSensitiveIfUnchanged").value)
        assertEquals("mine", text(cm))
        assertEquals("notImplemented", dart.call(secure, "copy").kind)

        // Before API 33 the clip carries no sensitive flag.
        atSdk(32) { dart.call(secure, "setSensitiveText", mapOf("text" to "9")) }
        assertEquals("9", text(cm))
        // At API 32 the description has no extras at all.
        assertNull(cm.primaryClipDescription!!.extras)
        removeService(dart.activity, Context.CLIPBOARD_SERVICE)
        // Without a clipboard service the copy answers false.
        assertEquals(false, dart.call(secure, "setSensitiveText", mapOf("text" to "1")).value)
    }

    /** Puts an image clip of [uri] on [cm], stamped [ageMs] ago on the wall clock as the system stamps it. */
    private fun imageClip(cm: ClipboardManager, uri: Uri, ageMs: Long): Long {
        cm.setPrimaryClip(ClipData("img", arrayOf("image/png"), ClipData.Item(uri)))
        // The stamp uses the wall clock because that is what the channel compares a clip's age
        // against.
        val stamp = System.currentTimeMillis() - ageMs
        cm.primaryClipDescription!!.setTimestamp(stamp)
        // The stamp is returned so that a test can compare it with the copiedAtMs the channel
        // reports.
        return stamp
    }

    /** A content uri served by another installed app's provider, reading [data]. */
    private fun foreignUri(dart: DartSide, data: InputStream): Uri {
        val info = ApplicationInfo().apply { packageName = "com.other.gallery" }
        val provider = ProviderInfo().apply {
            // A provider record whose authority belongs to another installed package, so the URI
            // resolves to a foreign app.
            authority = "com.other.gallery.files"; packageName = info.packageName; name = "Files"; applicationInfo = info
        }
        shadowOf(dart.activity.packageManager).installPackage(PackageInfo().apply {
            packageName = info.packageName; applicationInfo = info; providers = arrayOf(provider)
        })
        val uri = Uri.parse("content://com.other.gallery.files/shot.png")
        // The shadow resolver serves this stream for the URI, and the stream can be read only
        // once.
        shadowOf(dart.activity.contentResolver).registerInputStream(uri, data)
        return uri
    }

    @Test
    fun freshImageClipIsCopiedIntoTheCacheOnceAndReused() {
        val dart = DartSide()
        val cm = dart.activity.getSystemService(ClipboardManager::class.java)!!
        val uri = foreignUri(dart, ByteArrayInputStream(png))
        val stamp = imageClip(cm, uri, 5_000)
        assertEquals(true, dart.call(image, "hasFreshImageClip").value)
        // maxAgeMs is clamped to at least 1 s: 5 s is then too old.
        assertEquals(false, dart.call(image, "hasFreshImageClip", mapOf("maxAgeMs" to 10)).value)
        // The default window admits a 5 s old clip but not a 200 s old one. A requested 10 ms is
        // raised to 1 s, so 5 s fails, while 6 s admits it.
        assertEquals(true, dart.call(image, "hasFreshImageClip", mapOf("maxAgeMs" to 6_000)).value)

        val first = dart.call(image, "peekImage").value as Map<*, *>
        // copiedAtMs reports the clip's timestamp, not the time of the copy.
        assertEquals(stamp, first["copiedAtMs"])
        assertArrayEquals(png, File(first["path"] as String).readBytes())
        // The stream is spent: the same clip is answered from the cached copy.
        assertEquals(first, dart.call(image, "peekImage").value)

        imageClip(cm, uri, 200_000)
        // The same URI stamped 200 s ago is too old under the default window.
        assertEquals(false, dart.call(image, "hasFreshImageClip").value)
        // Only another app's provider is read: not this app's own files, not file uris, not text.
        val own = Uri.parse("content://${dart.activity.packageName}.files/a.png")
        // Its authority belongs to this app's own package, so it is refused even with data
        // registered.
        shadowOf(dart.activity.contentResolver).registerInputStream(own, ByteArrayInputStream(png))
        val file = File(dart.activity.filesDir, "a.png").apply { writeBytes(png) }
        for (refused in listOf(own, Uri.fromFile(file))) {
            imageClip(cm, refused, 0)
            // Both refused URIs answer null even though the clip is brand new.
            assertNull(dart.call(image, "peekImage").value)
        }
        cm.setPrimaryClip(ClipData.newPlainText("", "t"))
        assertNull(dart.call(image, "peekImage").value)
        // A text clip is neither peeked nor counted as fresh.
        assertEquals(false, dart.call(image, "hasFreshImageClip").value)
    }

    @Test
    fun peekImageGivesUpAfter15Seconds() {
        val dart = DartSide()
        val cm = dart.activity.getSystemService(ClipboardManager::class.java)!!
        val writer = PipedOutputStream()
        // The piped stream has no data yet, so a read of it blocks until the writer writes or
        // closes.
        imageClip(cm, foreignUri(dart, PipedInputStream(writer)), 0)
        val start = SystemClock.uptimeMillis()
        val reply = dart.call(image, "peekImage")
        assertEquals("success", reply.kind)
        assertNull(reply.value)
        // The reply is a null success, sent only after at least 15 s of SystemClock uptime.
        assertTrue(SystemClock.uptimeMillis() - start >= 15_000)
        // Closing the writer ends the blocked read, so the abandoned copy can finish in the
        // background.
        writer.close()
        Thread.sleep(200)
        dart.settle()
        // Once that copy ends, no temporary clip file with the clip prefix is left in the cache
        // directory.
        assertEquals(listOf<String>(), dart.activity.cacheDir.list()!!.filter { it.startsWith("wivo_clip_") })
    }
}
