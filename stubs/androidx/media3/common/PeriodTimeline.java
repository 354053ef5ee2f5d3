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
    public boolean p() {
        return periods.isEmpty();
    }

    public int periodCount() {
        return periods.size();
    }

    /** Copies the period with uid into out and returns out. */
    public Period g(Object uid, Period out) {
        for (Period period : periods) {
            if (Objects.equals(period.a, uid)) {
                out.a = period.a;
                out.e = period.e;
                return out;
            }
        }
        throw new IllegalArgumentException("no period " + uid);
    }

    /** Copies the period at index into out and returns out. */
    public Period getPeriod(int index, Period out) {
        Period period = periods.get(index);
        out.a = period.a;
        out.e = period.e;
        return out;
    }

    /** A period: its uid (a) and where it starts in its window (e, microseconds). */
    public static final class Period {
        public Object a;
        public long e;

        public Period() {}

        public Period(Object uid, long positionInWindowUs) {
            this.a = uid;
            this.e = positionInWindowUs;
        }
    }
}
