// Stand-in for Media3's PlaylistTimeline (obfuscated m0_2): the timelines of a playlist's items, one after the other.
package androidx.media3.exoplayer;

import androidx.media3.common.f0_2;

import java.util.ArrayList;
import java.util.List;

public final class m0_2 extends f0_2 {
    /** The items' own timelines, in playlist order. */
    public final f0_2[] i;

    public m0_2(f0_2[] children) {
        super(concat(children));
        this.i = children.clone();
    }

    private static List<Period> concat(f0_2[] children) {
        List<Period> all = new ArrayList<>();
        for (f0_2 child : children) {
            for (int k = 0; k < child.periodCount(); k++) {
                all.add(child.getPeriod(k, new Period()));
            }
        }
        return all;
    }
}
