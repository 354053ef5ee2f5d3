// Stand-in for an obfuscated Firebase datatransport class: an event as stored and sent, with its
// transport name, payload and metadata. Written from its callers.
package u3

class Event(
    @JvmField val transportName: String,
    @JvmField val payload: ByteArray,
    @JvmField val metadata: Map<String, String>,
) {

    /** A builder starting from this event. */
    fun toBuilder(): Builder = Builder(transportName, payload, LinkedHashMap(metadata))

    class Builder(
        private val transportName: String,
        private val payload: ByteArray,
        private val metadata: MutableMap<String, String>,
    ) {
        /** Adds (or replaces) the metadata entry [name]. */
        fun addMetadata(name: String, value: String): Builder {
            metadata[name] = value
            return this
        }

        fun build(): Event = Event(transportName, payload, metadata)
    }
}
