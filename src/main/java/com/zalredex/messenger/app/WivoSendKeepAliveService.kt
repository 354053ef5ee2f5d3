package com.zalredex.messenger.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import app.platform.KeepAliveTask

/**
 * Keep-alive foreground service while Dart sends messages (`wivo/send_keepalive` begin / end):
 * it keeps the process in the foreground until "end" asks it to stop, or a hard cap runs out.
 */
class WivoSendKeepAliveService : Service() {
    val handler = Handler(Looper.getMainLooper())
    private val hardCapTask = KeepAliveTask(this, 0)

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val ch = NotificationChannel(CHANNEL_ID, getString(R.string.wivo_send_channel), NotificationManager.IMPORTANCE_MIN)
                getSystemService(NotificationManager::class.java)?.createNotificationChannel(ch)
            }
            val n = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.wivo_send_title))
                .setSilent(true)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                startForeground(NOTIFICATION_ID, n)
            }
        } catch (e: RuntimeException) {
            Log.w(TAG, "startForeground failed: ${e.javaClass.simpleName}")
        }
        // Each begin re-arms the cap from now: 10 min at most per send.
        handler.removeCallbacks(hardCapTask)
        handler.postDelayed(hardCapTask, 10 * 60 * 1000L)
        // An "end" that came before the service was up is honoured now.
        handler.post(KeepAliveTask(this, 1))
        return START_NOT_STICKY
    }

    /**
     * Ends the keep-alive: removes the notification and stops the service.
     */
    fun stopKeepAlive() {
        handler.removeCallbacks(hardCapTask)
        Log.i(TAG, "SEND_KEEPALIVE stop")
        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (_: Exception) {}
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        handler.removeCallbacks(hardCapTask)
        if (instance === this) instance = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "WivoSendKeepAlive"
        private const val CHANNEL_ID = "wivo_send_keepalive"
        private const val NOTIFICATION_ID = 24335

        /**
         * Read as static fields by KeepAliveTask.
         */
        @JvmField
        @Volatile
        var instance: WivoSendKeepAliveService? = null

        /**
         * Set by "end" and cleared by "begin"; a pending stop task reads it when it runs.
         */
        @JvmField
        @Volatile
        var stopRequested = false
    }
}
