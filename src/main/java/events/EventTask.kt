package events

import androidx.media3.transformer.ExportException
import androidx.media3.transformer.Transformer
import dispatch.ListenerInvoker

/**
 * An export event of [transformer] for its listeners: [kind] says which (7: the export failed),
 * with the export [result] and the [exception] of a failure.
 */
class EventTask(
    private val transformer: Transformer,
    private val kind: Int,
    private val result: Any?,
    private val exception: ExportException?,
) : ListenerInvoker {

    /** Hears export events. */
    fun interface Listener {
        fun onExportEvent(kind: Int, transformer: Transformer, result: Any?, exception: ExportException?)
    }

    override fun invoke(listener: Any?) {
        (listener as Listener).onExportEvent(kind, transformer, result, exception)
    }
}
