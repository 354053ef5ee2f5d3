/*
 * Checks saving into the gallery: MediaSaveTask runs a MethodCall against MediaSaver on the
 * calling thread, and the main looper is idled so the Reply is filled. Rows and file bytes are
 * then read back from the SQL-backed media provider. Successful saves land as rows with is_pending
 * 0 in the table for their media type. Failures answer error codes, and for unexpected ones the
 * stack trace goes along as details.
 */
package app.media

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import app.testing.MediaProvider
import app.testing.SqlProvider
import com.zalredex.messenger.app.DartSide.Reply
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaSaveTest {
    private val context = RuntimeEnvironment.getApplication()
    private val media = SqlProvider.install(MediaProvider::class.java, "media")
    private val saver = MediaSaver(context)

    /**
     * The mode is passed straight to the task; these tests use 0 for saves from a path and 1 for
     * saves from bytes.
     */
    private fun save(method: String, args: Map<String, Any?>, mode: Int) = Reply().also {
        MediaSaveTask(saver, MethodCall(method, args), it, mode).run()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A real 4 by 3 PNG, so its format can be told from its bytes, unlike the two stray bytes in
     * the failure test.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun rows(table: String) = media.rows("SELECT _id, _display_name, mime_type, relative_path, is_pending FROM $table")

    private fun bytes(table: String, id: Int) =
        media.file(Uri.parse("content://media/external/$table/media/$id")).readBytes().toList()

    @Test
    fun savesFilesAndBytesIntoTheGallery() {
        val clip = File(context.cacheDir, "clip.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Name and MIME type come from the file, and the album becomes a folder under Movies.
        assertEquals("success null", "${save("putVideo", mapOf("path" to clip.path, "album" to "Wivo"), 0)}")
        // is_pending 0 means the entry was finished after its bytes were written.
        assertEquals(listOf(listOf("1", "clip.mp4", "video/mp4", "Movies/Wivo", "0")), rows("video"))
        assertEquals(listOf<Byte>(1, 2, 3), bytes("video", 1))

        val png = png()
        // A name without an extension gains .png from the detected format, and with no album the
        // path is plain Pictures.
        assertEquals("success null", "${save("putImageBytes", mapOf("bytes" to png, "name" to "shot"), 1)}")
        assertEquals(listOf(listOf("1", "shot.png", "image/png", "Pictures", "0")), rows("images"))
        assertEquals(png.toList(), bytes("images", 1))

        // From Android 10 saving needs no permission, whatever the album choice.
        val access = Reply()
        AlbumToggleTask(saver, access, MethodCall("hasAccess", mapOf("toAlbum" to true))).run()
        assertEquals("success true", "$access")
    }

    @Test
    fun failedSavesAnswerTheirErrorCodes() {
        val notes = File(context.cacheDir, "notes.qqq").apply { writeText("x") }
        // An unknown extension is refused as NOT_SUPPORTED_FORMAT before any entry is made.
        assertEquals("error NOT_SUPPORTED_FORMAT", save("putImage", mapOf("path" to notes.path), 0).let { "${it.kind} ${it.code}" })
        assertEquals("NOT_SUPPORTED_FORMAT", save("putImageBytes", mapOf("bytes" to byteArrayOf(1, 2)), 1).code)
        val missing = save("putImage", mapOf("path" to File(context.cacheDir, "gone.jpg").path), 0)
        // A missing file is not a format error but UNEXPECTED.
        assertEquals("UNEXPECTED", missing.code)
        // The stack trace goes along as the details.
        assertEquals(true, (missing.value as String).contains("FileNotFoundException"))

        // A write that fails leaves no entry behind.
        media.failWrites = true
        assertEquals("UNEXPECTED", save("putImageBytes", mapOf("bytes" to png()), 1).code)
        // No rows remain in images after the failed write.
        assertEquals(emptyList<Any>(), rows("images"))
    }
}
