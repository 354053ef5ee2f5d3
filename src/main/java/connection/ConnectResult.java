package connection;

/** The outcome of one connect step: done, a follow-up plan, or a failure. */
public final class ConnectResult {
    public final ConnectPlan nextPlan;
    public final Throwable failure;

    public ConnectResult(ConnectPlan nextPlan, Throwable failure) {
        this.nextPlan = nextPlan;
        this.failure = failure;
    }
}
