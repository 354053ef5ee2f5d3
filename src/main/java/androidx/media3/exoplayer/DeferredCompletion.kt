package androidx.media3.exoplayer

import androidx.concurrent.futures.Completer
import androidx.media3.effect.y0_2

/**
 * A delayed task whose [kind] picks what it does with [target]. Kind 15 ends the wait of an
 * awaitLateCallAvatar waiter (no late avatar came: it answers ""); kind 28 completes the camera
 * control's option update once the session config is pushed.
 */
class DeferredCompletion(private val target: Any, private val kind: Int) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            15 -> (target as (String) -> Unit).invoke("")
            else -> {
                val control = target as y0_2
                // The completer of the update in flight, if a newer update did not take it away.
                val completer = control.completer as Completer?
                control.completer = null
                completer?.set(null)
            }
        }
    }
}
