package com.zalredex.messenger.app

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.avatar.AvatarListenerHub
import app.platform.ServiceEventPoster
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver

/**
 * Retry path for FCM wakes: the job feeds a synthesized `ud_wake` message
 * straight into a fresh [FlutterFirebaseMessagingReceiver] and stays alive
 * until the listener reports back or the 120 s timeout runs out.
 */
class WivoFcmRetryJobService : JobService() {

    private var jobParams: JobParameters? = null
    private var startTime: Long = 0
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /**
     * The timeout is armed in onStartJob, 120 s after start.
     */
    private val timeoutRunnable = Runnable {
        finishRetry("timeout_deadline")
    }

    // Lets a "done" wake-hold event close the job before the timeout; it is posted to handler
    // and ends in finishRetry.
    private val listener = ServiceEventPoster(this, 0)

    override fun onStartJob(params: JobParameters): Boolean {
        jobParams = params
        startTime = System.currentTimeMillis()
        AvatarListenerHub.listeners.add(listener)
        handler.postDelayed(timeoutRunnable, 120_000)

        // Synthesize a minimal intent carrying type=ud_wake.
        val retryIntent = Intent()
            .putExtra("type", "ud_wake")
            .putExtra("wivo_retry", "1")
            .putExtra("google.message_id", "wivo-retry-${startTime}")
            .putExtra("google.priority", "high")
            .putExtra("google.original_priority", "high")
        // Direct dispatch via the FCM plugin's BroadcastReceiver.
        try {
            // This calls the receiver directly rather than sending a broadcast.
            io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver().onReceive(applicationContext, retryIntent)
            Log.i("WivoFcmWake", "FCM_WAKE retry job -> plugin receiver")
        } catch (e: Exception) {
            Log.w("WivoFcmWake", "retry dispatch failed: ${e.javaClass.simpleName}")
            // The listener and the timeout are cleared before the job reports no pending work.
            finishRetry("dispatch_failed")
            return false
        }

        // The job ends when the listener fires or the timeout runs.
        return true
    }

    fun finishRetry(result: String) {
        handler.removeCallbacks(timeoutRunnable)
        AvatarListenerHub.listeners.remove(listener)
        // Both the listener and the timeout can call this. Only the first call reaches
        // jobFinished.
        val params = jobParams ?: return
        jobParams = null
        val elapsed = System.currentTimeMillis() - startTime
        Log.i("WivoFcmWake", "FCM_WAKE retry ms=$elapsed result=$result")
        // false: the job is not rescheduled.
        jobFinished(params, false)
    }

    override fun onStopJob(params: JobParameters): Boolean {
        handler.removeCallbacks(timeoutRunnable)
        AvatarListenerHub.listeners.remove(listener)
        jobParams = null
        // false: a stopped job is not rescheduled.
        return false
    }

    companion object {
        /**
         * JobScheduler id of the retry job (PlatformCompat.scheduleFcmRetry).
         */
        const val jobId = 24334
    }
}
