// Stand-in for an obfuscated lambda group of the flutter_contacts plugin (co.lordaria fork),
// written from its callers.
package co.lordaria.flutter_contacts.crud.utils

/** A one-argument text transform picked by [kind]: 8 gives a SQL placeholder, others toString. */
class TextTransform(@JvmField val kind: Int) : (Any?) -> CharSequence {
    override fun invoke(p1: Any?): CharSequence = when (kind) {
        // One "?" per value, as in "_id IN (?,?)", whose values then go in the selection args.
        8 -> "?"
        else -> p1.toString()
    }
}
