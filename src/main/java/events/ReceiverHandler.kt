package events

import android.os.Handler

/**
 * Target of a [dispatch.MultiEventReceiver] of kind 2: a broadcast it hears runs [action] on
 * [handler]'s thread, not on the thread that delivered the broadcast.
 */
class ReceiverHandler(private val handler: Handler, private val action: Runnable) {
    fun handle() {
        handler.post(action)
    }
}
