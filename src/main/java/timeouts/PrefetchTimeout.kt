package timeouts

import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Budget timeout of `prefetchCallAvatar`: when the download has not answered within [budgetMs],
 * it replies "" so the incoming call is shown without waiting for the avatar. The download task
 * shares [fired], so only one of the two replies.
 */
class PrefetchTimeout(
    private val fired: AtomicBoolean,
    private val budgetMs: Long,
    private val reply: (String) -> Unit,
) : Runnable {
    override fun run() {
        if (fired.compareAndSet(false, true)) {
            Log.i("WIVO_CALL_AVATAR", "prefetch budget ${budgetMs}ms hit")
            reply("")
        }
    }
}
