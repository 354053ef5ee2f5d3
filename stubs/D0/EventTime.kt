// Stand-in for an obfuscated Media3 analytics class: an event's time, with the [timeline] and the
// [mediaPeriodId] it happened in (AnalyticsListener.EventTime). Written from its callers.
package D0

class EventTime(@JvmField val timeline: Any?, @JvmField val mediaPeriodId: Any?)
