// Stand-in for an obfuscated Firebase datatransport class: an event read back from the store, with
// its [event], row [id] and [transportContext]. Written from its callers.
package A3

import com.google.android.datatransport.runtime.TransportContext

abstract class PersistedEvent {
    abstract fun event(): u3.Event

    abstract fun id(): Long

    abstract fun transportContext(): TransportContext
}
