package persistence

import android.database.Cursor
import builders.ValueBuilder

/**
 * Reads query rows for [store]. Kind 2 reads dropped-event rows (log source, reason, count),
 * groups them by log source in [bySource] and returns the metrics [builder] builds from them.
 */
class CursorHandler(
    private val store: SqliteStore,
    private val kind: Int,
    private val bySource: MutableMap<Any, Any>,
    private val builder: ValueBuilder,
) {
    fun apply(cursor: Cursor): Any? {
        while (cursor.moveToNext()) {
            val source = cursor.getString(0)
            @Suppress("UNCHECKED_CAST")
            val drops = bySource.getOrPut(source) { ArrayList<Pair<Int, Long>>() } as MutableList<Pair<Int, Long>>
            drops.add(cursor.getInt(1) to cursor.getLong(2))
        }
        // One entry per log source, e.g. "source-a" to [(reason 1, 3 events), (reason 4, 1 event)].
        builder.entries = bySource.entries.map { it.key to it.value }.toMutableList()
        return builder.build()
    }
}
