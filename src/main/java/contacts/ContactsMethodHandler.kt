package contacts

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.dispatch.DispatchRunnable
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService

/**
 * Base of the contacts plugin's method handlers. A call runs [handle] on [executor], and the
 * replies are posted back to the main thread.
 */
abstract class ContactsMethodHandler(
    val context: Context,
    private val executor: ExecutorService,
) : MethodChannel.MethodCallHandler {

    val mainHandler = Handler(Looper.getMainLooper())

    // Provider work can be slow, so it leaves the platform thread. DispatchRunnable kind 20 runs
    // handle there and reports a throw as "flutter_contacts_error".
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        executor.execute(DispatchRunnable(this, 20, call, result))
    }

    abstract fun handle(call: MethodCall, result: MethodChannel.Result)

    // handle runs on the executor, but MethodChannel.Result replies belong on the main thread.
    fun reply(result: MethodChannel.Result, value: Any?) {
        mainHandler.post { result.success(value) }
    }

    fun replyError(result: MethodChannel.Result, message: String) {
        mainHandler.post { result.error("flutter_contacts_error", message, null) }
    }
}
