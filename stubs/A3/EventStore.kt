// Stand-in for an obfuscated Firebase datatransport class: the SQLite event store. It keeps events
// per backend and priority, their metadata, and counts of dropped events. Written from its callers.
package A3

import android.database.sqlite.SQLiteDatabase
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped

class EventStore(private val db: SQLiteDatabase, @JvmField val config: Config) : B3.TransactionGuard {

    /** The store's limits: at most [loadBatchSize] events are loaded per batch. */
    class Config(@JvmField val loadBatchSize: Int)

    init {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, " +
                "priority INTEGER NOT NULL, transport_name TEXT NOT NULL, payload BLOB NOT NULL)"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, " +
                "name TEXT NOT NULL, value TEXT NOT NULL)"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, " +
                "events_dropped_count BIGINT NOT NULL, PRIMARY KEY (log_source, reason))"
        )
    }

    fun database(): SQLiteDatabase = db

    /** Runs [section] inside one database transaction (the guard's critical section) and returns its result. */
    fun runCriticalSection(section: () -> Any?): Any? {
        db.beginTransaction()
        try {
            val result = section()
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    /** Adds [count] to the events of [logSource] dropped for [reason]. */
    fun recordLogEventDropped(count: Long, reason: LogEventDropped.Reason, logSource: String) {
        db.execSQL(
            "INSERT OR IGNORE INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, 0)",
            arrayOf<Any>(logSource, reason.number),
        )
        db.execSQL(
            "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
            arrayOf<Any>(count, logSource, reason.number),
        )
    }

    /** Up to [limit] events stored for the backend and priority of [context], oldest first. */
    fun loadEvents(db: SQLiteDatabase, context: TransportContext, limit: Int): MutableList<PersistedEvent> {
        val events = ArrayList<PersistedEvent>()
        db.query(
            "events", arrayOf("_id", "transport_name", "payload"),
            "backend_name = ? AND priority = ?", arrayOf(context.backendName, context.priority.ordinal.toString()),
            null, null, "_id", limit.toString(),
        ).use { cursor ->
            while (cursor.moveToNext()) {
                events.add(PersistedEventValue(cursor.getLong(0), context, u3.Event(cursor.getString(1), cursor.getBlob(2), emptyMap())))
            }
        }
        return events
    }

    companion object {
        /** The row ids of stored events as an SQL list, for example "(4,9,12)". */
        fun idList(events: Iterable<*>): String = events.joinToString(",", "(", ")") { (it as PersistedEvent).id().toString() }
    }
}
