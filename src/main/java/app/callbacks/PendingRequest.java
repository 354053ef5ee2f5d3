package app.callbacks;

/** A capture request waiting for its image: its id, and whether it has been aborted. */
public final class PendingRequest {
    public final int id;
    public final State state = new State();

    public PendingRequest(int id) {
        this.id = id;
    }

    /** Set once the request is aborted; images that still arrive for it are dropped. */
    public static final class State {
        public volatile boolean aborted;
    }
}
