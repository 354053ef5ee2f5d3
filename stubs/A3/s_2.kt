// Stand-in for an obfuscated Firebase datatransport class: one metadata entry of a stored event,
// name [a] and value [b]. Written from its callers.
package A3

class s_2(@JvmField val a: String, @JvmField val b: String) {
    // Entries are collected in a set, so equal entries must count once.
    override fun equals(other: Any?): Boolean = other is s_2 && other.a == a && other.b == b

    override fun hashCode(): Int = a.hashCode() * 31 + b.hashCode()
}
