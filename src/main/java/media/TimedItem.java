package media;

/** Something shown from start to end, in microseconds. */
public final class TimedItem {
    public final long start;
    public final long end;

    public TimedItem(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
