package media

/**
 * Tells [notifier] about [event] when run, on whatever thread runs it.
 */
class NotifierTask(private val notifier: EventNotifier, private val event: Int) : Runnable {
    override fun run() {
        notifier.onEvent(event)
    }
}
