// Stand-in for Media3's PlaylistTimeline: the timelines of a playlist's items, one after the other.
package androidx.media3.exoplayer;

import androidx.media3.common.PeriodTimeline;

import java.util.ArrayList;
import java.util.List;

public final class JoinedTimeline extends PeriodTimeline {
    /** The items' own timelines, in playlist order. */
    public final PeriodTimeline[] timelines;

    public JoinedTimeline(PeriodTimeline[] children) {
        super(concat(children));
        this.timelines = children.clone();
    }

    private static List<Period> concat(PeriodTimeline[] children) {
        List<Period> all = new ArrayList<>();
        for (PeriodTimeline child : children) {
            for (int k = 0; k < child.periodCount(); k++) {
                all.add(child.getPeriod(k, new Period()));
            }
        }
        return all;
    }
}
