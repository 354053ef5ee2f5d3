package contactwatch

import android.content.Context
import contacthash.ContactHashReader
import io.flutter.plugin.common.EventChannel

/**
 * State of the contact-change stream: where current hashes come from, the hashes of the last read
 * (compared by the next one) and the sink listening Dart side, if any.
 */
class ContactChangeWatcher(context: Context) {
    val hashSource: Lazy<ContactHashReader> = lazy { ContactHashReader(context.contentResolver) }

    var lastHashes: Map<*, *> = emptyMap<String, Int>()

    var eventSink: EventChannel.EventSink? = null
}
