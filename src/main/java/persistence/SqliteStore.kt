package persistence

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The event store's database, opened through [helper].
 */
class SqliteStore(private val helper: SQLiteOpenHelper) {
    fun getDatabase(): SQLiteDatabase = helper.writableDatabase

    companion object {
        /** Runs [handler] over [cursor] and closes the cursor afterwards. */
        fun withCursor(cursor: Cursor, handler: CursorHandler): Any? {
            return cursor.use { handler.apply(it) }
        }
    }
}
