// Stand-in for an obfuscated Firebase datatransport class: the value class of a stored event.
// Written from its callers.
package A3

import com.google.android.datatransport.runtime.TransportContext

class PersistedEventValue(private val id: Long, private val context: TransportContext, private val event: u3.Event) : PersistedEvent() {
    override fun event(): u3.Event = event

    override fun id(): Long = id

    override fun transportContext(): TransportContext = context
}
