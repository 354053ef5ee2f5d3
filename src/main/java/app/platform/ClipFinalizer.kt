/*
 * Finishes a clipboard image copy: a copied, non-empty source is renamed to the target and
 * reported with its path and copy time; otherwise the source is deleted and null is returned.
 */
package app.platform

import io.flutter.plugin.common.MethodChannel
import java.io.File
import kotlin.jvm.internal.Ref

class ClipFinalizer(
    val copied: Boolean,
    val source: File,
    val target: File,
    val result: MethodChannel.Result,
    val copiedAt: Ref.LongRef
) : Runnable {
    override fun run() {
        try {
            val renamed = copied && source.exists() && source.length() > 0L && source.renameTo(target)
            if (renamed) result.success(mapOf("path" to target.absolutePath, "copiedAtMs" to copiedAt.element))
            else {
                source.delete()
                result.success(null)
            }
        } catch (_: Throwable) {
            // Any throw, even from the first reply, falls back to a null reply.
            try { result.success(null) }
            catch (_: Throwable) {}
        }
    }
}
