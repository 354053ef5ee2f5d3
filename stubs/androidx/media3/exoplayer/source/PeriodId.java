// Stand-in for Media3's MediaSource.MediaPeriodId: a period's uid (a) and its ad group, -1 outside ads.
package androidx.media3.exoplayer.source;

import java.util.Objects;

public final class PeriodId {
    public final Object a;
    public final int adGroupIndex;

    public PeriodId(Object periodUid, int adGroupIndex) {
        this.a = periodUid;
        this.adGroupIndex = adGroupIndex;
    }

    /** Whether the period is an ad. */
    public boolean b() {
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PeriodId && Objects.equals(((PeriodId) o).a, a) && ((PeriodId) o).adGroupIndex == adGroupIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, adGroupIndex);
    }
}
