package com.zalredex.messenger.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.media3.effect.DeferredTask
import app.avatar.AvatarListenerHub
import app.platform.ServiceEventPoster
import app.platform.WakeCallFallback
import app.platform.WakeCallResult
import app.wake.PluginFallback
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Short-lived foreground service for FCM call wakes: holds a partial wake
 * lock, shows a silent notification and hands the push to the main Flutter
 * engine, falling back when the engine is not reachable.
 */
class WivoFcmWakeService : Service() {
    private var wakeLock: PowerManager.WakeLock? = null
    var startedAt = 0L

    /**
     * Set by the wake-hold "start" event (DispatchRunnable), which stretches the hold to 120 s from
     * [startedAt]; reset by every start command.
     */
    var draining = false

    /**
     * True for a retry push, so a "failed" result schedules no further retry.
     */
    var suppressRetry = false
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    val timeoutRunnable = Runnable { finish("timeout") }

    // Wake-hold events ("start", "done" with a status) from AvatarListenerHub are posted to
    // handler and handled by DispatchRunnable.
    private val listener = ServiceEventPoster(this, 1)

    override fun onCreate() {
        super.onCreate()
        AvatarListenerHub.listeners.add(listener)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startedAt = System.currentTimeMillis()
        draining = false
        try {
            startForegroundNotification()
        } catch (e: RuntimeException) {
            // The system may refuse the foreground start; carry on without it.
            Log.w("WivoFcmWake", "startForeground failed: ${e.javaClass.simpleName}")
        }
        // One lock per service instance. It is not reference counted, so a single release frees
        // it. It also expires on its own after 125 s if onDestroy never runs.
        if (wakeLock == null) {
            val pm = getSystemService(Context.POWER_SERVICE) as? PowerManager
            wakeLock = pm?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wivo:fcm_wake")
                ?.apply { setReferenceCounted(false); acquire(125_000L) }
        }
        @Suppress("DEPRECATION")
        val nested = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra("wivo.fcm_intent", Intent::class.java)
        } else intent?.getParcelableExtra<Intent>("wivo.fcm_intent")
        // A retry push carries wivo_retry = "1" in its data (WivoFcmRetryJobService); a missing
        // push counts as a first attempt.
        suppressRetry = nested?.getStringExtra("wivo_retry") == "1"
        // With no nested intent, only the hold timeout below applies.
        nested?.let { fcmIntent ->
            val appContext = applicationContext
            // Used when the main engine can't take the push.
            val fallback = PluginFallback {
                FlutterFirebaseMessagingReceiver().onReceive(appContext, fcmIntent)
            }
            val channel = WakeCallFallback.wakeChannel
            if (channel != null) {
                val extras = fcmIntent.extras
                if (extras != null) {
                    @Suppress("DEPRECATION")
                    val all = extras.keySet().associateWith { extras.get(it)?.toString() }
                    // Only the app's own data keys are forwarded.
                    val data = HashMap<String, String>()
                    // Keys starting with google., gcm. or android., plus from, collapse_key and
                    // null values, are dropped.
                    for ((key, value) in all) {
                        if (value != null && !key.startsWith("google.") && !key.startsWith("gcm.") &&
                            key != "from" && key != "collapse_key" && !key.startsWith("android.")
                        ) {
                            data[key] = value
                        }
                    }
                    // messageId prefers google.message_id. sentTime is null when it is missing or
                    // not a number.
                    val payload = mapOf(
                        "data" to data,
                        "messageId" to (all["google.message_id"] ?: all["message_id"]),
                        "sentTime" to all["google.sent_time"]?.toLongOrNull(),
                    )
                    // Guards the fallback: it runs at most once across the timeout and the engine's
                    // reply (WakeCallResult: only a true reply counts as delivered).
                    val delivered = AtomicBoolean(false)
                    // Fall back if the main engine doesn't answer in time.
                    val engineTimeout = DeferredTask(26, delivered, fallback)
                    val mainHandler = WakeCallFallback.mainHandler
                    // The 3 s timeout is armed before dispatch, so it also covers a dispatch still
                    // queued on the main looper.
                    mainHandler.postDelayed(engineTimeout, 3000L)
                    val dispatch = Runnable {
                        channel.invokeMethod("onCallWake", payload, WakeCallResult(engineTimeout, delivered, fallback))
                    }
                    // Method channel calls must be made on the main thread, so off-main callers
                    // post instead.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        dispatch.run()
                    } else {
                        mainHandler.post(dispatch)
                    }
                    Log.i("WivoFcmWake", "call wake -> main engine")
                } else {
                    fallback.invoke()
                }
            } else {
                fallback.invoke()
            }
        }
        // Each start command restarts the 15 s hold from now.
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, 15_000L)
        // The service is not recreated after the process is killed.
        return START_NOT_STICKY
    }

    /**
     * This is called when the system's foreground-service time limit runs out; the service removes
     * its notification and stops.
     */
    override fun onTimeout(startId: Int) {
        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (_: Exception) {}
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * The wake lock is not released here; onDestroy releases it after stopSelf.
     */
    fun finish(result: String) {
        handler.removeCallbacks(timeoutRunnable)
        Log.i("WivoFcmWake", "FCM_WAKE hold ms=${System.currentTimeMillis() - startedAt} result=$result")
        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (_: Exception) {}
        stopSelf()
    }

    private fun startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Silent channel: no sound, vibration or badge.
            val ch = NotificationChannel("wivo_fcm_wake", getString(R.string.wivo_fcm_wake_channel),
                NotificationManager.IMPORTANCE_MIN)
            ch.setSound(null, null)
            ch.enableVibration(false)
            ch.setShowBadge(false)
            // Creating a channel whose id already exists does not duplicate it.
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(ch)
        }
        val n = NotificationCompat.Builder(this, "wivo_fcm_wake")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.wivo_fcm_wake_title))
            .setSilent(true)
            .setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .build()
        // From Android 14 (Upside Down Cake) on, a foreground service type is required; remote
        // messaging matches the push wake.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(serviceId, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING)
        } else {
            startForeground(serviceId, n)
        }
    }

    override fun onDestroy() {
        AvatarListenerHub.listeners.remove(listener)
        handler.removeCallbacks(timeoutRunnable)
        // The lock is released only if still held, since it may already have timed out. Errors on
        // release are ignored.
        try { wakeLock?.takeIf { it.isHeld }?.release() } catch (_: Exception) {}
        wakeLock = null
        super.onDestroy()
    }

    companion object {
        /**
         * Id of the wake's foreground notification.
         */
        const val serviceId = 24332
    }
}
