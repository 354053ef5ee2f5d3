package events;

/** A subtitle line waiting to be shown: its text and when. */
public final class SubtitleEvent {
}
