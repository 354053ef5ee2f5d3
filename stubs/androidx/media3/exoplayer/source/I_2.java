// Stand-in for Media3's MediaSource.MediaPeriodId (obfuscated I_2): a period's uid (a) and its ad group, -1 outside ads.
package androidx.media3.exoplayer.source;

import java.util.Objects;

public final class I_2 {
    public final Object a;
    public final int adGroupIndex;

    public I_2(Object periodUid, int adGroupIndex) {
        this.a = periodUid;
        this.adGroupIndex = adGroupIndex;
    }

    /** Whether the period is an ad. */
    public boolean b() {
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof I_2 && Objects.equals(((I_2) o).a, a) && ((I_2) o).adGroupIndex == adGroupIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, adGroupIndex);
    }
}
