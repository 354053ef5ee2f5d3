package app.avatar

import android.os.SystemClock
import android.util.Log
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Main-thread end of one avatar prefetch. Within the budget (the timeout has not claimed
 * [replied]) the path, or "" on failure, goes to Dart as the `prefetchCallAvatar` reply. With a
 * keep window ([keepMs] > 0) the result is also handed to the `awaitLateCallAvatar` waiters of
 * [key] and remembered for a later ask, so a download that beats the deadline but not the budget
 * is still used.
 */
class AvatarCompletionTask(
    private val startedAt: Long,
    private val file: File?,
    private val replied: AtomicBoolean,
    private val key: String,
    private val reply: (String) -> Unit,
    private val keepMs: Long,
) : Runnable {
    override fun run() {
        val path = file?.absolutePath ?: ""
        val elapsed = SystemClock.elapsedRealtime() - startedAt
        if (replied.compareAndSet(false, true)) {
            Log.i("WIVO_CALL_AVATAR", "prefetch reply ms=$elapsed ok=${path.isNotEmpty()}")
            reply(path)
        } else {
            Log.i("WIVO_CALL_AVATAR", "prefetch late ms=$elapsed ok=${path.isNotEmpty()}")
        }
        // The waiter list exists only for a prefetch with a keep window.
        if (keepMs > 0L) AvatarCache.completeCallbacks(key, path)
    }
}
