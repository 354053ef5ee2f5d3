package builders

import metrics.MetricsSnapshot

/**
 * Builds a [MetricsSnapshot] field by field. [kind] and [flag] are fixed by its creator.
 */
class ValueBuilder(kind: Int, flag: Boolean) {
    var first: Any? = null
    var entries: MutableList<Any?>? = null
    var second: Any? = null
    var label: String? = null

    fun build(): MetricsSnapshot = MetricsSnapshot(first, entries.orEmpty().toList(), second, label ?: "")
}
