package dispatch

import java.util.function.IntConsumer

/**
 * A listener held by a [ListenerSet], with the event codes it has been sent so far.
 */
class ListenerEntry(val listener: Any?) {
    /** Set once the listener is taken out; the entry then gets no more events. */
    var removed = false

    /** Set once the listener has been given an event. */
    var notified = false

    /** Codes of the events the listener was sent. */
    private val codes = HashSet<Int>()

    /** Records a sent event code. */
    val handler = IntConsumer { codes.add(it) }
}
