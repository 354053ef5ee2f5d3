package events;

/** Hands events to listeners; passed to sessions that report to it. */
public interface EventDispatcher {
}
