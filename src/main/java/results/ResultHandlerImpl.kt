package results

import io.flutter.plugin.common.MethodChannel

/** Sends the success reply of a method call. */
class ResultHandlerImpl {
    fun sendResult(result: MethodChannel.Result, value: Any?) {
        result.success(value)
    }
}
