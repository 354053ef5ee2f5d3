// Stand-in for firebase_core's plugin registry: the constants each registered Firebase plugin gives an app.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;

public final class FlutterFirebasePluginRegistry {
    /** Constants per plugin channel; no Firebase plugin of this app registers any. */
    static final Map<String, Map<String, Object>> registered = new HashMap<>();

    @SuppressWarnings({"rawtypes", "unchecked"})
    /** Completes with the constants of every registered plugin. */
    public static void completeWithPluginConstants(FirebaseApp app, TaskCompletionSource tcs) {
        tcs.setResult(new HashMap<>(registered));
    }
}
