package cues;

import com.google.common.collect.Ordering;

import media.TimedItem;

/** Orders cues by start time. */
public final class CueOrdering {
    private CueOrdering() {}

    public static final Ordering<Object> ORDER = Ordering.from((a, b) -> Long.compare(((TimedItem) a).start, ((TimedItem) b).start));
}
