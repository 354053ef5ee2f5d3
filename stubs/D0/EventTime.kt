// Stand-in for an obfuscated Media3 analytics class: an event's time, with the timeline [b] and the
// media period id [d] it happened in (AnalyticsListener.EventTime). Written from its callers.
package D0

class EventTime(@JvmField val b: Any?, @JvmField val d: Any?)
