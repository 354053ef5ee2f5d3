package dispatch

import android.content.Context

/**
 * Work a [MultiEventReceiver] hands to an executor. Kind 2, the one the receiver posts, refreshes
 * the network type of the receiver's [ExecutorHolder].
 */
class ReceiverRunnable(
    private val kind: Int,
    private val receiver: MultiEventReceiver,
    private val context: Context,
) : Runnable {
    override fun run() {
        (receiver.target as ExecutorHolder).refresh(context)
    }
}
