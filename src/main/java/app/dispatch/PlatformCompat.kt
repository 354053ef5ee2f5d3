/*
 * Wraps platform APIs that differ by API level or device into single static calls. These cover
 * audio offload support, display rounded corners, mock-location and chipset checks, and location
 * update requests. They also schedule a retry job that waits for a network and copy log session
 * IDs onto codec formats. Most functions branch on Build.VERSION.SDK_INT or other Build fields,
 * and none keeps state between calls, so they may be called in any order.
 */
package app.dispatch

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.location.LocationRequest
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.MediaFormat
import android.media.metrics.LogSessionId
import android.os.Build
import android.util.Log
import android.view.Display
import android.view.RoundedCorner
import com.google.crypto.tink.internal.M_2
import com.zalredex.messenger.app.WivoFcmRetryJobService
import location.LocationRequestParams
import playback.PlayerId
import tracking.LocationUpdateListener
import java.util.Locale
import java.util.concurrent.Executor

object PlatformCompat {

    /** Returns audio playback offload support. */
    @JvmStatic
    fun getOffloadSupport(format: AudioFormat, attributes: AudioAttributes, isGaplessSupported: Boolean): OffloadSupport {
        // Any result other than not supported counts as offload support; full support also needs
        // an API level above S_V2 and a gapless-supported result, while the gapless flag comes
        // from the caller.
        val support = AudioManager.getPlaybackOffloadSupport(format, attributes)
        if (support == AudioManager.PLAYBACK_OFFLOAD_NOT_SUPPORTED) {
            return OffloadSupport.NONE
        }
        return OffloadSupportBuilder().apply {
            isOffloadSupported = true
            isFullySupported = Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 && support == AudioManager.PLAYBACK_OFFLOAD_GAPLESS_SUPPORTED
            this.isGaplessSupported = isGaplessSupported
        }.build()
    }

    /**
     * Returns the screen corner specified by the corner parameter.
     * Requires API 31+.
     */
    @JvmStatic
    @Suppress("NewApi")
    fun getRoundedCornerInfo(display: Display, corner: Int): androidx.core.view.RoundedCornerCompat? {
        // Null is returned below API 31 and when the display reports no corner for the index.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null
        val roundedCorner = display.getRoundedCorner(corner) ?: return null
        return androidx.core.view.RoundedCornerCompat(
            when (roundedCorner.position) {
                RoundedCorner.POSITION_TOP_LEFT -> 0
                RoundedCorner.POSITION_TOP_RIGHT -> 1
                RoundedCorner.POSITION_BOTTOM_RIGHT -> 2
                RoundedCorner.POSITION_BOTTOM_LEFT -> 3
                else -> throw IllegalArgumentException("Invalid position: ${roundedCorner.position}")
            },
            roundedCorner.radius,
            roundedCorner.center
        )
    }

    /** Returns true if the location is a mock location. */
    @JvmStatic
    fun isMockLocation(location: Location): Boolean {
        return location.isMock
    }

    /**
     * Returns true on Unisoc and Spreadtrum devices.
     */
    @JvmStatic
    fun isUnisocDevice(): Boolean {
        // Three separate checks can each return true: a SoC manufacturer match on API 31+, a
        // hardware name starting with ums, or a manufacturer or brand match together with a
        // hardware name starting with sp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val socManufacturer = Build.SOC_MANUFACTURER
            if ("Spreadtrum".equals(socManufacturer, ignoreCase = true))
                return true
        }
        // Locale.ROOT keeps the lowercasing independent of the device language.
        val hardware = Build.HARDWARE.lowercase(Locale.ROOT)
        if (hardware.startsWith("ums"))
            return true

        val manufacturer = Build.MANUFACTURER
        if (manufacturer.equals("Itel", ignoreCase = true)
            || Build.BRAND.equals("Itel", ignoreCase = true)
        ) {
            if (hardware.startsWith("sp"))
                return true
        }
        return false
    }

    /** Requests location updates with a custom executor and listener. Requires API 31+. */
    @JvmStatic
    fun requestLocationUpdates(
        manager: LocationManager, provider: String,
        request: LocationRequest, executor: Executor, listener: LocationUpdateListener
    ) {
        manager.requestLocationUpdates(provider, request, executor, listener)
    }

    /**
     * Schedules an FCM retry job that runs once a network is available.
     * Best-effort; never throws.
     */
    @JvmStatic
    fun scheduleFcmRetry(context: Context) {
        // Any exception from the service lookup, the job build or the schedule call is caught and
        // logged with only its class name, so the caller never sees a failure.
        try {
            val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler ?: return
            // The job waits for any network connection before it runs.
            val job = JobInfo.Builder(24334, ComponentName(context, WivoFcmRetryJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            // API 31+ asks for expedited execution; older levels get a linear backoff starting at
            // 30 seconds instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                job.setExpedited(true)
            } else {
                job.setBackoffCriteria(30_000L, JobInfo.BACKOFF_POLICY_LINEAR)
            }
            val result = scheduler.schedule(job.build())
            // The log shows ok=true only when the scheduler returned RESULT_SUCCESS.
            Log.i("AcmeFcmWake", "FCM_WAKE retry scheduled ok=${result == JobScheduler.RESULT_SUCCESS}")
        } catch (e: Exception) {
            Log.w("AcmeFcmWake", "retry schedule failed: ${e::class.java.simpleName}")
        }
    }

    @JvmStatic
    fun MediaFormat.setLogSessionId(logSessionId: LogSessionId) {
        // The empty session ID constant is skipped, so in that case the format gets no
        // log-session-id key.
        if (logSessionId != LogSessionId.LOG_SESSION_ID_NONE) {
            setString("log-session-id", logSessionId.stringId)
        }
    }

    @JvmStatic
    fun M_2.applyLogSessionId(logSessionIdProvider: PlayerId) {
        // Follows the same rule as setLogSessionId, but the session comes from the player ID and
        // the target is the format field cast to MediaFormat.
        val logSessionId = logSessionIdProvider.logSessionId
        if (logSessionId != LogSessionId.LOG_SESSION_ID_NONE) {
            (format as MediaFormat).setString("log-session-id", logSessionId.stringId)
        }
    }

    @JvmStatic
    fun LocationRequestParams.buildLocationRequest(): LocationRequest {
        // Duration and update count are set to their maximum values so the request does not end on
        // its own, and a maximum update delay of 0 asks for updates without batching.
        return LocationRequest.Builder(intervalMillis)
            .setQuality(quality)
            .apply {
                // -1 means unset: with intervalMillis 5000 and minUpdateIntervalMillis -1 the
                // minimum becomes 5000, while a set value of 2000 is kept as 2000.
                if (minUpdateIntervalMillis != -1L) {
                    setMinUpdateIntervalMillis(minUpdateIntervalMillis)
                } else {
                    setMinUpdateIntervalMillis(intervalMillis)
                }
            }
            .setDurationMillis(Long.MAX_VALUE)
            .setMaxUpdates(Int.MAX_VALUE)
            .setMinUpdateDistanceMeters(minUpdateDistanceMeters)
            .setMaxUpdateDelayMillis(0)
            .build()
    }
}
