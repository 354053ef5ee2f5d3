// Stand-in for firebase_messaging's plugin: the task body the code runs.
package io.flutter.plugins.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.HashMap;
import java.util.Map;

public class FlutterFirebaseMessagingPlugin {
    boolean autoInitEnabled = true;

    /** Sets auto-init from the arguments' "enabled", and completes with the setting now in force. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void setAutoInitEnabled(FlutterFirebaseMessagingPlugin plugin, Map arguments, TaskCompletionSource tcs) {
        Object enabled = arguments.get("enabled");
        if (enabled instanceof Boolean) plugin.autoInitEnabled = (Boolean) enabled;
        Map<String, Object> reply = new HashMap<>();
        reply.put("isAutoInitEnabled", plugin.autoInitEnabled);
        tcs.setResult(reply);
    }
}
