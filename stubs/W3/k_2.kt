// Stand-in for an obfuscated Tink class: a key template, whose [serialization] is its serialized form. Written
// from its callers.
package W3

class k_2(private val serialized: Any?) {
    fun serialization(): Any? = serialized
}
