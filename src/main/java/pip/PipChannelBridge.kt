package pip

import android.util.Log
import com.zalredex.messenger.app.MainActivity
import io.flutter.plugin.common.MethodChannel

/**
 * What the PiP window's End-call action runs (WivoPipActionReceiver's handler): it asks Dart to
 * hang up over `wivo/system_pip`.
 */
class PipChannelBridge(
    kind: Int,
    private val activity: MainActivity,
    private val channel: MethodChannel,
) : () -> Unit {
    override fun invoke() {
        Log.i("WivoPip", "Spec203 pip end-call action -> hangup")
        // Channel calls go out on the main thread, where the activity runs this.
        activity.runOnUiThread {
            channel.invokeMethod("hangup", mapOf("reason" to "pip_end_call"))
        }
    }
}
