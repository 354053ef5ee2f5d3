// Stand-in for an obfuscated Firebase datatransport class (the default scheduler): the
// registered [backends], the [guard] of the event store and its [logger]. Written from its
// callers.
package y3

import java.util.logging.Logger

class DefaultScheduler(@JvmField val backends: Backends, @JvmField val guard: B3.TransactionGuard) {
    /** Backends by name; get gives null for a name nobody registered. */
    fun interface Backends {
        fun get(name: String?): s3.TransportBackend?
    }

    companion object {
        @JvmField
        val logger: Logger = Logger.getLogger("DefaultScheduler")
    }
}
