package metrics

/**
 * Client metrics of the event upload: the time [window] they cover, the dropped-event counts per
 * log source ([logSourceMetrics]), the [globalMetrics] and the app's [appNamespace].
 */
data class MetricsSnapshot(
    val window: Any?,
    val logSourceMetrics: List<Any?>,
    val globalMetrics: Any?,
    val appNamespace: String,
) {
    companion object {
        /** Metrics with nothing recorded. */
        @JvmField
        val defaultValue = MetricsSnapshot(null, emptyList(), null, "")
    }
}
