// Stand-in for an obfuscated Firebase datatransport class: a transport context, naming the
// backend [b], its extras [c] and the priority [d] of the events sent through it. Written from
// its callers.
package u3

import com.google.android.datatransport.Priority

class v_2(private val backendName: String?, private val extras: ByteArray?, private val priority: Priority) {

    fun b(): String? = backendName

    fun c(): ByteArray? = extras

    fun d(): Priority = priority

    /** Collects the backend name [a], the extras [b] and a priority into a context. */
    class Builder {
        @JvmField var a: String? = null
        @JvmField var b: ByteArray? = null
        private var priority = Priority.DEFAULT

        fun b(priority: Priority): Builder {
            this.priority = priority
            return this
        }

        fun a(): v_2 = v_2(a, b, priority)
    }

    companion object {
        fun a(): Builder = Builder()
    }
}
