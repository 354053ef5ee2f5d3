package dispatch

/**
 * One event to hand to each listener of a [ListenerSet]; [DispatchRunnable] kind 0 calls it once
 * per listener.
 */
fun interface ListenerInvoker {
    fun invoke(listener: Any?)
}
