/*
 * Answers one method-channel call, containsKey, by checking whether an entry exists in a private
 * SharedPreferences file; any other method is reported as not implemented. Attaching stores the
 * application context and registers this handler on the channel. Detaching unregisters the handler
 * and clears both fields. A call that still arrives after that gets a not_attached error instead
 * of using an old context.
 */
package securestorage

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The app's secure-storage plugin (flutter_secure_storage's Android side). Its values live in a
 * private SharedPreferences file; MainActivity warms it up with a `containsKey` lookup.
 */
class SecureStoragePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private var context: Context? = null
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "plugins.it_nomads.com/flutter_secure_storage")
            .also { it.setMethodCallHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        context = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val ctx = context
        // Copying the context into ctx first means the check and the later use see the same value.
        if (ctx == null) {
            result.error("not_attached", "secure storage is not attached to an engine", null)
            return
        }
        when (call.method) {
            "containsKey" -> {
                val key = call.argument<String>("key")
                if (key == null) {
                    result.error("bad_args", "key is required", null)
                    return
                }
                // When Dart sends no options map, every setting falls back to its default.
                val options = call.argument<Map<String, Any?>>("options") ?: emptyMap()
                // Empty option strings mean the defaults, as the warm-up call sends them.
                val name = (options["sharedPreferencesName"] as? String)?.ifEmpty { null } ?: "FlutterSecureStorage"
                // A missing or non-string prefix counts as empty.
                val prefix = (options["preferencesKeyPrefix"] as? String).orEmpty()
                // For example, prefix "p" and key "k" look up "p_k", while an empty prefix looks
                // up "k" as it is.
                val stored = if (prefix.isEmpty()) key else "${prefix}_$key"
                // Only checks whether the entry exists; the stored value is not read.
                result.success(ctx.getSharedPreferences(name, Context.MODE_PRIVATE).contains(stored))
            }
            else -> result.notImplemented()
        }
    }
}
