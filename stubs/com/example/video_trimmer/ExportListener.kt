// Stand-in for the video_trimmer plugin's export listener (package com.example.video_trimmer),
// written from its callers. In mode 0 [callback] is a coroutine waiting for the output path;
// otherwise it is a (path, errorCode) callback.
package com.example.video_trimmer

import androidx.media3.transformer.ExportException
import androidx.media3.transformer.Transformer
import events.EventTask
import java.io.File
import kotlinx.coroutines.CancellableContinuation

class ExportListener(@JvmField val mode: Int, @JvmField val callback: Any, @JvmField val outputFile: File) :
    EventTask.Listener {

    /** A failed export (kind 7) gives the waiting coroutine or callback the error instead of a path. */
    @Suppress("UNCHECKED_CAST")
    override fun onExportEvent(kind: Int, transformer: Transformer, result: Any?, exception: ExportException?) {
        if (kind != 7) return
        val error = exception ?: return
        if (mode == 0) {
            (callback as CancellableContinuation<String>).resumeWith(Result.failure(error))
        } else {
            (callback as (String?, String?) -> Unit)(null, error.message ?: "export_failed")
        }
    }
}
