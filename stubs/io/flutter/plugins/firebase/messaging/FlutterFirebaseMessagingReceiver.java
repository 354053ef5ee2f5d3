// Stand-in for firebase_messaging's receiver: it keeps each delivered FCM message (by its message id) for the
// plugin's Dart side, as the plugin does with the messages it receives.
package io.flutter.plugins.firebase.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterFirebaseMessagingReceiver extends BroadcastReceiver {
    public static final Map<String, Intent> notifications = new LinkedHashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() == null) {
            Log.d("FLTFireMsgReceiver", "broadcast received but intent contained no extras to process RemoteMessage. Operation cancelled.");
            return;
        }
        String id = intent.getStringExtra("google.message_id");
        synchronized (notifications) {
            notifications.put(id != null ? id : String.valueOf(notifications.size()), intent);
        }
    }
}
