// Stand-in for firebase_core's plugin: the task bodies the code runs, on the real FirebaseApp.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import java.util.HashMap;
import java.util.Map;

public class FlutterFirebaseCorePlugin {
    android.content.Context applicationContext;

    /** Initializes an app under the name with the options, and completes with its description. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void initializeApp(FlutterFirebaseCorePlugin plugin, GeneratedAndroidFirebaseCore.CoreFirebaseOptions options, String name, TaskCompletionSource tcs) {
        try {
            FirebaseOptions firebaseOptions = new FirebaseOptions.Builder()
                    .setApiKey(options.apiKey)
                    .setApplicationId(options.appId)
                    .setGcmSenderId(options.messagingSenderId)
                    .setProjectId(options.projectId)
                    .build();
            completeWithAppDescription(plugin, FirebaseApp.initializeApp(plugin.applicationContext, firebaseOptions, name), tcs);
        } catch (Exception e) {
            tcs.setException(e);
        }
    }

    /** Completes with the app's name and options. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void completeWithAppDescription(FlutterFirebaseCorePlugin plugin, FirebaseApp app, TaskCompletionSource tcs) {
        Map<String, Object> options = new HashMap<>();
        options.put("apiKey", app.getOptions().getApiKey());
        options.put("appId", app.getOptions().getApplicationId());
        options.put("messagingSenderId", app.getOptions().getGcmSenderId());
        options.put("projectId", app.getOptions().getProjectId());
        Map<String, Object> description = new HashMap<>();
        description.put("name", app.getName());
        description.put("options", options);
        tcs.setResult(description);
    }

    /** Deletes the app of that name. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void deleteApp(TaskCompletionSource tcs, String name) {
        try {
            FirebaseApp.getInstance(name).delete();
            tcs.setResult(null);
        } catch (Exception e) {
            tcs.setException(e);
        }
    }

    /** Replies to the void result with the task's outcome. */
    public static void replyVoidResult(GeneratedAndroidFirebaseCore.VoidResult result, Task<?> task) {
        if (task.isSuccessful()) result.success();
        else result.error(task.getException());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    /** Replies to the result with the task's value or failure. */
    public static void replyResult(GeneratedAndroidFirebaseCore.Result result, Task<?> task) {
        if (task.isSuccessful()) result.success(task.getResult());
        else result.error(task.getException());
    }
}
