package callbacks

import android.os.Handler
import android.os.Looper
import app.platform.TaskRunner
import contactwatch.ContactChange
import contactwatch.ContactChangeWatcher
import org.json.JSONArray
import org.json.JSONObject

/**
 * Kind 7, the only kind built: sends a batch of contact changes to the watcher's Dart sink as a
 * JSON array of {"type": "added" | "updated" | "removed", "id": contact id}. The sink is used on
 * the main thread only, so the send goes there.
 */
class IndexedCallback(private val watcher: ContactChangeWatcher, kind: Int) : (List<ContactChange>) -> Unit {
    override fun invoke(changes: List<ContactChange>) {
        val json = JSONArray()
        changes.forEach { json.put(JSONObject().put("type", it.type.name.lowercase()).put("id", it.id)) }
        Handler(Looper.getMainLooper()).post(TaskRunner(8, watcher, json.toString()))
    }
}
