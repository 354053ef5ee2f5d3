package connection;

import java.io.IOException;
import java.util.ArrayDeque;

/** Plans the routes of a call; plans put back in deferredPlans are taken first. */
public abstract class ConnectionPlanner {
    public final Call call;
    public final ArrayDeque<ConnectPlan> deferredPlans = new ArrayDeque<>();

    protected ConnectionPlanner(Call call) {
        this.call = call;
    }

    /** The next plan to try. */
    public abstract ConnectPlan plan() throws IOException;

    /** True when there is another route to try; failedConnection may be null. */
    public abstract boolean hasNext(Connection failedConnection);

    /** The call being connected; canceled stops the planning. */
    public static final class Call {
        public volatile boolean canceled;
    }
}
