/*
 * Streams the content at uri into destination in 64 KiB chunks. It stops early when cancelled is
 * set or when more than 64 MiB have arrived. It then removes the pending timeout task and hands
 * the outcome to a ClipFinalizer posted on the activity's mainHandler. The cancelled flag is
 * shared with the timeout side, and the compareAndSet means only the first side to set it posts a
 * reply.
 */
package app.platform

import android.net.Uri
import android.util.Log
import clip.PeekTimeoutTask
import com.zalredex.messenger.app.MainActivity
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class PeekImageCopier(
    val activity: MainActivity,
    val uri: Uri,
    val timeoutTask: PeekTimeoutTask,
    val destination: File,
    val cancelled: AtomicBoolean,
    val finalFile: File,
    val result: MethodChannel.Result,
    val copiedAt: Ref.LongRef
) : Runnable {
    override fun run() {
        var copied = false
        val error = try {
            activity.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(destination).use { output ->
                    val buffer = ByteArray(64 * 1_024)
                    var total = 0L
                    var oversized = false
                    while (!cancelled.get()) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        total += read
                        // The limit is checked before writing, so a chunk that crosses 64 MiB is
                        // never written and the whole copy is dropped.
                        if (total > 67108864L) {
                            oversized = true
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                    // If openInputStream returns null this block is skipped entirely, leaving
                    // copied false.
                    copied = !oversized && !cancelled.get() && total > 0L
                    if (oversized) Log.w("ZeloClip", "peekImage over 67108864 bytes, dropped")
                }
            }
            null
        } catch (error: Throwable) {
            error
        }
        if (error != null) Log.w("ZeloClip", "peekImage copy failed: ${error.javaClass.simpleName}")
        activity.mainHandler.removeCallbacks(timeoutTask)
        if (!copied) runCatching { destination.delete() }
        if (cancelled.compareAndSet(false, true)) {
            activity.mainHandler.post(
                ClipFinalizer(copied, destination, finalFile, result, copiedAt)
            )
        }
    }
}
