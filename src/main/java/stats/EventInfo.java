package stats;

/** When a playback event happened, on the elapsed-realtime clock. */
public final class EventInfo {
}
