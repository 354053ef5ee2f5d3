package clip

import android.util.Log
import com.zalredex.messenger.app.MainActivity
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Timeout of a clipboard image copy (peekImage): when the copy has not finished in time, the
 * partial file is dropped and Dart gets null. [done] is shared with the copier thread, so only
 * one of the two ever replies.
 */
class PeekTimeoutTask(
    private val done: AtomicBoolean,
    activity: MainActivity,
    private val partFile: File,
    file: File,
    private val result: MethodChannel.Result,
    private val copiedAt: Ref.LongRef,
    kind: Int,
) : Runnable {
    override fun run() {
        // Setting done first also tells the copier loop to stop writing.
        if (!done.compareAndSet(false, true)) return
        Log.w("WivoClip", "peekImage timed out clip=${copiedAt.element}")
        runCatching { partFile.delete() }
        result.success(null)
    }
}
