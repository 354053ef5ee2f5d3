/*
 * Fans an avatar event (call id and path) out to every registered ServiceEventPoster and reports
 * whether any of them accepted it.
 */
package app.avatar

import app.platform.ServiceEventPoster
import java.util.concurrent.CopyOnWriteArraySet

object AvatarListenerHub {
    @JvmField
    val listeners: CopyOnWriteArraySet<ServiceEventPoster> = CopyOnWriteArraySet()

    @JvmStatic
    fun notifyListeners(id: String?, path: String?): Boolean {
        // A listener that throws is skipped. The result is true if at least one postEvent returned
        // normally, and false when there are no listeners.
        var notified = false
        val it = listeners.iterator()
        while (it.hasNext()) {
            val listener = it.next()
            try {
                listener.postEvent(id, path)
                notified = true
            } catch (ignore: Exception) {
            }
        }
        return notified
    }
}
