// Stand-in for AndroidX Activity's ActivityResultRegistry (androidx.activity.result, not served), the
// one a ComponentActivity holds: which request code belongs to which key, the callbacks of the
// keys, and results that wait for a callback.
package androidx.activity;

import android.content.Intent;

import app.result.ActivityResult;
import app.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityResultRegistry {
    public final Map<Integer, String> codeToKey = new HashMap<>();
    public final Map<String, Entry> keyToEntry = new HashMap<>();
    /** Keys registered before their launcher was started. */
    public final List<String> pendingKeys = new ArrayList<>();
    /** Results that came while their key had no callback. */
    public final Map<String, Object> pendingResults = new HashMap<>();
    /** Keys launched and still waiting for their result. */
    public final Set<String> launchedKeys = new HashSet<>();

    /** The callback registered for a key; null while none is attached. */
    public static final class Entry {
        public final ActivityResultCallback<Object> callback;

        public Entry(ActivityResultCallback<Object> callback) {
            this.callback = callback;
        }
    }

    /**
     * Delivers the result of the launch made with requestCode, now to its callback or later
     * when one is attached. Returns false when no key has that code.
     */
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = codeToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        ActivityResult result = new ActivityResult(resultCode, data);
        Entry entry = keyToEntry.get(key);
        if (entry == null || entry.callback == null || !launchedKeys.contains(key)) {
            pendingKeys.remove(key);
            pendingResults.put(key, result);
        } else {
            launchedKeys.remove(key);
            entry.callback.onResult(result);
        }
        return true;
    }
}
