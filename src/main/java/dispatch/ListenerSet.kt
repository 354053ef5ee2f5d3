package dispatch

import android.os.Handler
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Listeners that get events on [handler]'s thread, in the order they were sent. Each [send]
 * posts a [DispatchRunnable] of kind 0, which calls the event for every listener.
 */
class ListenerSet(private val handler: Handler) {
    private val listeners = CopyOnWriteArraySet<ListenerEntry>()

    fun add(listener: Any?) {
        listeners.add(ListenerEntry(listener))
    }

    /** Sends [event] with its [code]; -1 sends it without recording a code. */
    fun send(code: Int, event: ListenerInvoker) {
        handler.post(DispatchRunnable(listeners, code, event, 0))
    }
}
