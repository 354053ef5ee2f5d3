package util;

/** An event sent to each listener of a set in turn. */
public interface ListenerEvent {
    void invoke(Object listener);
}
