// Stand-in for an obfuscated Firebase datatransport lambda: inside the event store's
// transaction, stores one event for its transport context. Written from its callers.
package A3

import android.content.ContentValues
import com.google.android.datatransport.runtime.TransportContext

class PersistEventTask(private val scheduler: y3.DefaultScheduler, private val context: TransportContext, private val event: u3.Event) : () -> Any? {
    override fun invoke(): Any? {
        val db = (scheduler.guard as EventStore).database()
        val values = ContentValues().apply {
            put("backend_name", context.backendName)
            put("priority", context.priority.ordinal)
            put("transport_name", event.transportName)
            put("payload", event.payload)
        }
        val id = db.insert("events", null, values)
        event.metadata.forEach { (name, value) ->
            db.insert("event_metadata", null, ContentValues().apply {
                put("event_id", id)
                put("name", name)
                put("value", value)
            })
        }
        return null
    }
}
