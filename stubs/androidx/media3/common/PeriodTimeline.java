// Stand-in for Media3's Timeline: the periods a player goes through, in order.
package androidx.media3.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PeriodTimeline {
    protected final List<Period> periods;

    public PeriodTimeline(List<Period> periods) {
        this.periods = new ArrayList<>(periods);
    }

    /** Whether the timeline has no periods. */
    public boolean isEmpty() {
        return periods.isEmpty();
    }

    public int periodCount() {
        return periods.size();
    }

    /** Copies the period with uid into out and returns out. */
    public Period getPeriodByUid(Object uid, Period out) {
        for (Period period : periods) {
            if (Objects.equals(period.uid, uid)) {
                out.uid = period.uid;
                out.positionInWindowUs = period.positionInWindowUs;
                return out;
            }
        }
        throw new IllegalArgumentException("no period " + uid);
    }

    /** Copies the period at index into out and returns out. */
    public Period getPeriod(int index, Period out) {
        Period period = periods.get(index);
        out.uid = period.uid;
        out.positionInWindowUs = period.positionInWindowUs;
        return out;
    }

    /** A period: its uid and where it starts in its window (microseconds). */
    public static final class Period {
        public Object uid;
        public long positionInWindowUs;

        public Period() {}

        public Period(Object uid, long positionInWindowUs) {
            this.uid = uid;
            this.positionInWindowUs = positionInWindowUs;
        }
    }
}
