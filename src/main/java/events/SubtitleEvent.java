package events;

/** A subtitle line waiting to be shown: its text and when. */
public final class SubtitleEvent {
    public final long startTimeUs;
    public final long endTimeUs;
    public final CharSequence text;

    public SubtitleEvent(long startTimeUs, long endTimeUs, CharSequence text) {
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.text = text;
    }
}
