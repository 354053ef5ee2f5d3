package com.zalredex.messenger.app

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver
import util.compat.AudioCompat

/**
 * Wraps [FlutterFirebaseMessagingReceiver]: call-related high-priority
 * data-only pushes are handed to the native wake service unless the app is
 * unlocked in the foreground; everything else goes to the plugin's receiver.
 */
class WivoFcmReceiver : FlutterFirebaseMessagingReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras
        // Log the FCM priorities and the message type. When `type` is blank,
        // a push with `v` = "3" is logged as "sealed_v3".
        if (extras != null) {
            val type = extras.getString("type")?.trim().orEmpty().ifEmpty {
                if (extras.getString("v") == WIVO_ENVELOPE_VERSION) "sealed_v3" else "-"
            }
            val prio = extras.getString("google.priority") ?: "-"
            val orig = extras.getString("google.original_priority") ?: "-"
            Log.i(TAG, "FCM_RX prio=$prio orig=$orig type=$type")
        }
        // High-priority data-only pushes of a call type (or a sealed envelope)
        // are routed to the native wake service.
        if (extras != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every extra is flattened with toString, and null values stay null.
            val data = LinkedHashMap<String, String?>()
            for (key in extras.keySet()) {
                val value = extras.get(key)
                data[key] = value?.toString()
            }
            // The original priority wins, so a high push that was delivered at a lower priority
            // still counts as high.
            val originalPriority = data["google.original_priority"] ?: data["google.priority"]
            // Any notification key marks a notification message. Only data-only pushes are
            // considered.
            if (originalPriority == "high" && data.keys.none { it.startsWith("gcm.notification.") || it.startsWith("gcm.n.") }) {
                val type = data["type"]?.trim().orEmpty()
                // An envelope needs an empty type, v equal to "3" and a non-empty p.
                val isEnvelope = type.isEmpty() && data["v"] == WIVO_ENVELOPE_VERSION && data["p"].orEmpty().isNotEmpty()
                val isRelevant = isEnvelope || type in WIVO_FCM_CALL_TYPES
                // Only start the native wake while the keyguard is locked or
                // the app is not in the foreground.
                val shouldRunNative = if (isRelevant) {
                    // If the check throws, this stays false, so the native wake runs.
                    var unlockedForeground = false
                    try {
                        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                        val km = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
                        if (am != null) {
                            val locked = km?.isKeyguardLocked == true
                            // While the keyguard is locked the process scan is skipped and the
                            // native wake runs.
                            if (!locked) {
                                val procs = am.runningAppProcesses
                                if (procs != null) {
                                    for (p in procs) {
                                        if (p.processName == context.packageName &&
                                            p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                        ) { unlockedForeground = true; break }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "foreground check failed: ${e.javaClass.simpleName}")
                    }
                    !unlockedForeground
                } else false
                // When the wake service doesn't start, the push falls through to the plugin's
                // receiver.
                if (shouldRunNative && AudioCompat.startFcmWakeService(context, intent)) return
            }
        }

        super.onReceive(context, intent)
    }

    companion object {
        private const val TAG = "WivoFcmReceiver"
        private const val WIVO_ENVELOPE_VERSION = "3"
        val WIVO_FCM_CALL_TYPES = setOf(
            "incoming_call",
            "group_call",
            "group_escalate",
            "group_call_ended",
            "ud_wake",
        )
    }
}
