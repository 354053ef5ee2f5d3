package com.bumptech.glide

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.zalredex.messenger.app.WivoSfuCallService

/**
 * Helpers: the start and stop of the call foreground service of a call flow ("call" for a live
 * call, "sfu" for a group call), text trimming and log checks.
 */
object AppHelpers {
    /**
     * Starts [WivoSfuCallService] for [flow]; false when the system refuses the start.
     */
    @JvmStatic
    fun startCallFlow(ctx: Context, flow: String, video: Boolean): Boolean {
        // The flow is counted before the start, so a service that comes up sees it at once.
        WivoSfuCallService.activeFlows.add(flow)
        return try {
            val intent = Intent(ctx, WivoSfuCallService::class.java)
                .putExtra(WivoSfuCallService.EXTRA_FLOW, flow)
                .putExtra(WivoSfuCallService.EXTRA_VIDEO, video)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ctx.startForegroundService(intent) else ctx.startService(intent)
            true
        } catch (e: Exception) {
            WivoSfuCallService.activeFlows.remove(flow)
            Log.w("WivoCall", "call service start refused flow=$flow: ${e.javaClass.simpleName}")
            false
        }
    }

    /**
     * Ends [flow]; the service stops once no flow is left.
     */
    @JvmStatic
    fun endCallFlow(flow: String) {
        WivoSfuCallService.activeFlows.remove(flow)
        // A service that has not started yet checks the flows itself in onStartCommand.
        WivoSfuCallService.instance?.let { it.handler.post { it.stopIfIdle() } }
    }

    /**
     * Trims [s] and cuts it to at most [max] characters; null or blank gives null.
     */
    @JvmStatic
    fun trimmedTo(max: Int, s: String?): String? {
        val trimmed = s?.trim()
        if (trimmed.isNullOrEmpty()) return null
        // For example max 64 keeps the first 64 characters of a 100-character title.
        return if (trimmed.length > max) trimmed.substring(0, max) else trimmed
    }

    /** True when debug logging is on for [tag] (CameraX's Logger). */
    @JvmStatic
    fun isDebugLoggable(tag: String): Boolean = Log.isLoggable(logTag(tag), Log.DEBUG)

    /** True when logging at [level] is on for [tag]. */
    @JvmStatic
    fun isLoggable(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)

    /** Logs [message] at debug level when that is on for [tag] (CameraX's Logger.d). */
    @JvmStatic
    fun logDebug(tag: String, message: String) {
        if (isDebugLoggable(tag)) Log.d(logTag(tag), message)
    }

    /** [tag] cut to the 23 characters Android allows for a log tag. */
    @JvmStatic
    fun logTag(tag: String): String = if (tag.length > 23) tag.substring(0, 23) else tag
}
