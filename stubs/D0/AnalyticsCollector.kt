// Stand-in for an obfuscated Media3 analytics class: the analytics collector, whose [eventTimes] holds the
// event time of each event flag just sent. Written from its callers.
package D0

import android.util.SparseArray

class AnalyticsCollector {
    @JvmField
    val eventTimes = SparseArray<EventTime>()
}
