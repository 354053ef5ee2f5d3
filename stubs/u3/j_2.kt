// Stand-in for an obfuscated Firebase datatransport class: an event as stored and sent, with its
// transport name, payload and metadata. Written from its callers.
package u3

class j_2(
    @JvmField val transportName: String,
    @JvmField val payload: ByteArray,
    @JvmField val metadata: Map<String, String>,
) {

    /** A builder starting from this event. */
    fun i(): Builder = Builder(transportName, payload, LinkedHashMap(metadata))

    class Builder(
        private val transportName: String,
        private val payload: ByteArray,
        private val metadata: MutableMap<String, String>,
    ) {
        /** Adds (or replaces) the metadata entry [name]. */
        fun a(name: String, value: String): Builder {
            metadata[name] = value
            return this
        }

        fun c(): j_2 = j_2(transportName, payload, metadata)
    }
}
