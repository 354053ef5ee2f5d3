// Stand-in for an obfuscated Firebase datatransport lambda (A3.m_2): inside the event store's
// transaction, stores one event for its transport context. Written from its callers.
package A3

import android.content.ContentValues

class m_2(private val scheduler: y3.a_2, private val context: u3.v_2, private val event: u3.j_2) : () -> Any? {
    override fun invoke(): Any? {
        val db = (scheduler.e as t_2).a()
        val values = ContentValues().apply {
            put("backend_name", context.b())
            put("priority", context.d().ordinal)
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
