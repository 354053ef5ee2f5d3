// Stand-in for an obfuscated Firebase datatransport class (y3.a_2, the default scheduler): the
// registered backends (c), the guard of the event store (e) and its logger (f). Written from its
// callers.
package y3

import java.util.logging.Logger

class a_2(@JvmField val c: Backends, @JvmField val e: B3.b_2) {
    /** Backends by name; a gives null for a name nobody registered. */
    fun interface Backends {
        fun a(name: String?): s3.b_2?
    }

    companion object {
        @JvmField
        val f: Logger = Logger.getLogger("DefaultScheduler")
    }
}
