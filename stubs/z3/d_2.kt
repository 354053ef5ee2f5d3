// Stand-in for an obfuscated Firebase datatransport class: the uploader, holding the event store
// [c] and the client-health metrics store [i_2]. Written from its callers.
package z3

class d_2(@JvmField val c: Any?, @JvmField val i_2: Any?)
