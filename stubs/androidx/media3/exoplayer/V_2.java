// Stand-in for Media3's DefaultAnalyticsCollector (obfuscated V_2): c tracks the player's queue of media periods.
package androidx.media3.exoplayer;

import androidx.media3.common.Z_2;

import app.dispatch.PeriodTracker;

public final class V_2 {
    public final Queue c;

    public V_2(Z_2 player) {
        this.c = new Queue(player);
    }

    /** The period tracker and the player it follows. */
    public static final class Queue {
        public final PeriodTracker tracker = new PeriodTracker();
        public final Z_2 player;

        Queue(Z_2 player) {
            this.player = player;
        }
    }
}
