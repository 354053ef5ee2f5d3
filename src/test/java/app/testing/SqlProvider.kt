package app.testing

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import org.robolectric.Robolectric
import java.io.File

/**
 * Test-side stand-in of a system content provider that really stores rows: an in-memory SQLite
 * database whose table [table] picks from the URI (a trailing number is the row id), and files
 * (photos, media bytes) kept per URI in the cache dir.
 */
abstract class SqlProvider(private val schema: List<String>) : ContentProvider() {
    lateinit var db: SQLiteDatabase

    abstract fun table(uri: Uri): String

    /** Runs after each insert, as the system provider's own bookkeeping (aggregation, ids) does. */
    open fun inserted(table: String, id: Long, values: ContentValues) {}

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        schema.forEach(db::execSQL)
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val cv = values ?: ContentValues()
        val id = db.insertOrThrow(table(uri), null, cv)
        inserted(table(uri), id, cv)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        db.query(table(uri), projection, where(uri, selection), args, null, null, sort)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        db.update(table(uri), values, where(uri, selection), args)

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) =
        db.delete(table(uri), where(uri, selection), args)

    override fun getType(uri: Uri): String? = null

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    fun file(uri: Uri) = File(context!!.cacheDir, uri.authority + uri.path!!.replace('/', '_'))

    fun rows(sql: String, vararg args: String): List<List<String?>> = db.rawQuery(sql, args).use { c ->
        generateSequence { if (c.moveToNext()) List(c.columnCount) { c.getString(it) } else null }.toList()
    }

    private fun where(uri: Uri, selection: String?): String? {
        val id = uri.lastPathSegment?.toLongOrNull() ?: return selection
        return "_id = $id" + (selection?.let { " AND ($it)" } ?: "")
    }

    companion object {
        /** Registers [provider] for [authority] the way the system would (ProviderController). */
        fun <T : ContentProvider> install(provider: Class<T>, authority: String): T =
            Robolectric.buildContentProvider(provider).create(authority).get()
    }
}

/** MediaStore stand-in (authority "media"): content://media/external/{images,video,audio}/media rows and their bytes. */
class MediaProvider : SqlProvider(listOf("images", "video", "audio").map {
    "CREATE TABLE $it (_id INTEGER PRIMARY KEY, _display_name, mime_type, relative_path, is_pending, bucket_id, " +
        "title, artist, album, duration, _size, date_added, date_modified, is_ringtone, is_notification, is_alarm)"
}) {
    var failWrites = false

    override fun table(uri: Uri): String = uri.pathSegments[1]

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        if (failWrites) throw java.io.FileNotFoundException("read-only volume") else super.openFile(uri, mode)
}
