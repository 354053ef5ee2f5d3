// Stand-in for Media3's PlaybackInfo (obfuscated g0_2): the timeline (a), the playing period (b) and positions (d, s) of a player.
package androidx.media3.exoplayer;

import androidx.media3.common.f0_2;
import androidx.media3.exoplayer.source.I_2;

public final class g0_2 {
    public final f0_2 a;
    public final I_2 b;
    /** Requested content position, ms. */
    public final long d;
    /** Current position, ms. */
    public final long s;

    public g0_2(f0_2 timeline, I_2 periodId, long requestedPositionMs, long positionMs) {
        this.a = timeline;
        this.b = periodId;
        this.d = requestedPositionMs;
        this.s = positionMs;
    }
}
