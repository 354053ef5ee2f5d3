package callbacks

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Waiter of `awaitLateCallAvatar`: passes the first path it gets to [reply] and drops the rest.
 * The late avatar and the wait timeout both call it, so [fired] decides which one answers Dart.
 * Kind 1 is the only kind built.
 */
class OnceCallback(
    kind: Int,
    private val fired: AtomicBoolean,
    private val reply: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(path: String) {
        // A MethodChannel result may be answered once only.
        if (fired.compareAndSet(false, true)) reply(path)
    }
}
