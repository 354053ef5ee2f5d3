package app.platform

import android.util.Log
import io.flutter.plugin.common.MethodChannel

/** Result of the secure storage warm-up call; only errors are logged. */
internal class SecureStorageWarmResult : MethodChannel.Result {

    /**
     * Success and notImplemented are ignored; only an error reply is logged.
     */
    override fun success(result: Any?) = Unit

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        Log.w("WivoStartup", "secure storage warm failed: $errorCode $errorMessage")
    }

    override fun notImplemented() = Unit
}
