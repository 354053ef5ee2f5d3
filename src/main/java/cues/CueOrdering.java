package cues;

import com.google.common.collect.b3_2;

import media.TimedItem;

/** Orders cues by start time. */
public final class CueOrdering {
    private CueOrdering() {}

    public static final b3_2 ORDER = new b3_2((a, b) -> Long.compare(((TimedItem) a).start, ((TimedItem) b).start));
}
