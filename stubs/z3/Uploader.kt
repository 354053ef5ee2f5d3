// Stand-in for an obfuscated Firebase datatransport class: the uploader, holding the [eventStore]
// and the [clientHealthMetricsStore]. Written from its callers.
package z3

class Uploader(@JvmField val eventStore: Any?, @JvmField val clientHealthMetricsStore: Any?)
