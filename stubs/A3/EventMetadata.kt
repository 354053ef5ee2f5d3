// Stand-in for an obfuscated Firebase datatransport class: one metadata entry of a stored event,
// [name] and [value]. Written from its callers.
package A3

class EventMetadata(@JvmField val name: String, @JvmField val value: String) {
    // Entries are collected in a set, so equal entries must count once.
    override fun equals(other: Any?): Boolean = other is EventMetadata && other.name == name && other.value == value

    override fun hashCode(): Int = name.hashCode() * 31 + value.hashCode()
}
