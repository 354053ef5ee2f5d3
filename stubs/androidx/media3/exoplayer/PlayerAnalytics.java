// Stand-in for Media3's DefaultAnalyticsCollector: periodQueue tracks the player's queue of media periods.
package androidx.media3.exoplayer;

import androidx.media3.common.PlayerApi;

import app.dispatch.PeriodTracker;

public final class PlayerAnalytics {
    public final Queue periodQueue;

    public PlayerAnalytics(PlayerApi player) {
        this.periodQueue = new Queue(player);
    }

    /** The period tracker and the player it follows. */
    public static final class Queue {
        public final PeriodTracker tracker = new PeriodTracker();
        public final PlayerApi player;

        Queue(PlayerApi player) {
            this.player = player;
        }
    }
}
