package common

import android.database.Cursor

/**
 * Cursor readers of the contacts handlers: a missing column or a SQL NULL reads as null.
 */
object ContactsQueries {

    @JvmStatic
    fun getStringOrNull(cursor: Cursor, column: String): String? {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) null else cursor.getString(index)
    }

    @JvmStatic
    fun getLongOrNull(cursor: Cursor, column: String): Long? {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) null else cursor.getLong(index)
    }
}
