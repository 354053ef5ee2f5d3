/*
 * Groups static helpers that either choose a platform API by SDK level or forward directly to
 * newer framework calls. Audio focus is requested and abandoned through an AudioFocusState: on API
 * 26 and later its request object is used, and before that its listener is used, with the stream
 * type derived from its audio attributes when requesting. getAudioManager looks up the system
 * AudioManager and stores it in a shared field. On a thread with a non-main looper, it waits while
 * a background task does the lookup. Two service starters run foreground services and return false
 * instead of throwing when the start is refused.
 */
package util.compat

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Icon
import android.hardware.camera2.CameraCaptureSession
import android.hardware.display.DisplayManager
import android.location.Location
import android.media.AudioManager
import android.os.Build
import android.os.Looper
import android.util.Log
import android.view.Display
import android.view.MenuItem
import android.view.ViewConfiguration

import com.zalredex.messenger.app.WivoFcmWakeService
import com.zalredex.messenger.app.WivoSendKeepAliveService

import config.ColorModeAccess
import androidx.media3.common.C
import androidx.media3.common.util.ConditionVariable as CompletionLatch
import app.platform.TaskRunner
import outline.AudioFocusCast

/** Platform-version helpers: audio focus, audio manager, foreground service starts and thin API wrappers. */
object AudioCompat {
    /**
     * Written by getAudioManager, either on the caller's thread or on the background task the
     * caller waits for.
     */
    @JvmField
    var audioManager: AudioManager? = null

    /** Abandons audio focus with the modern request on API 26+, otherwise with the legacy listener. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun abandonAudioFocusCompat(audioManager: AudioManager, audioFocusState: AudioFocusState) {
        // The cast assumes the state's request object is an AudioFocusRequest on this API level;
        // older levels use only the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(audioFocusState.request as android.media.AudioFocusRequest)
        } else {
            audioManager.abandonAudioFocus(audioFocusState.listener)
        }
    }

    /** Starts the keep-alive service in the foreground; returns false when the start is refused. */
    @JvmStatic
    fun startSendKeepAliveService(context: Context): Boolean {
        // Reset before the start attempt, even when the start then fails.
        WivoSendKeepAliveService.stopRequested = false
        return try {
            val intent = Intent(context, WivoSendKeepAliveService::class.java)
            // From API 26 on, startForegroundService is needed, and the platform can throw when
            // the app may not start one; the catch turns that into false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
            true
        } catch (e: Exception) {
            // Only the exception's class name is logged, not its message.
            Log.w("VarloSendKeepAlive", "foreground start refused: " + e.javaClass.simpleName)
            false
        }
    }

    /**
     * Icon.createWithAdaptiveBitmap exists only from API 26.
     */
    @JvmStatic
    fun createAdaptiveIcon(bitmap: Bitmap): Icon {
        return Icon.createWithAdaptiveBitmap(bitmap)
    }

    /** True when the default display is HDR and reports Dolby Vision support. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isDolbyVisionSupported(context: Context): Boolean {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?
        val display = displayManager?.getDisplay(Display.DEFAULT_DISPLAY)
        // Returns false without checking capabilities when the display is not HDR, when there is
        // no default display, or when there is no display manager.
        if (display != null && display.isHdr) {
            val hdrCapabilities = display.hdrCapabilities ?: return false
            for (type in hdrCapabilities.supportedHdrTypes) {
                if (type == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION) {
                    return true
                }
            }
        }
        return false
    }

    /** Copies changed wide-color-gamut and HDR color-mode bits of [change] into [delta]. */
    @JvmStatic
    fun generateColorModeDelta(base: Configuration, change: Configuration, delta: Configuration) {
        // Example: if the gamut bits differ between base and change, the change's gamut bits are
        // OR-ed into delta, and equal bits leave delta untouched; HDR bits are compared the same
        // way on their own. Because bits are only OR-ed in, bits already set in delta are never
        // cleared.
        val baseGamut = ColorModeAccess.getColorMode(base) and Configuration.COLOR_MODE_WIDE_COLOR_GAMUT_MASK
        val changeGamut = ColorModeAccess.getColorMode(change) and Configuration.COLOR_MODE_WIDE_COLOR_GAMUT_MASK
        if (baseGamut != changeGamut) {
            ColorModeAccess.setColorMode(delta, ColorModeAccess.getColorMode(delta) or changeGamut)
        }
        val baseHdr = ColorModeAccess.getColorMode(base) and Configuration.COLOR_MODE_HDR_MASK
        val changeHdr = ColorModeAccess.getColorMode(change) and Configuration.COLOR_MODE_HDR_MASK
        if (baseHdr != changeHdr) {
            ColorModeAccess.setColorMode(delta, ColorModeAccess.getColorMode(delta) or changeHdr)
        }
    }

    /**
     * Returns the AudioManager; off the main looper it is fetched on a background executor
     * while the calling thread waits.
     */
    @JvmStatic
    @Synchronized
    fun getAudioManager(context: Context): AudioManager {
        // The system service is looked up on the application context, not on the context passed
        // in.
        val applicationContext = context.applicationContext
        if (applicationContext != null) {
            audioManager = null
        }
        val cached = audioManager
        if (cached != null) {
            return cached
        }
        // On a thread with a non-main looper, the lookup runs on the TaskRunner executor and this
        // thread blocks on the latch until the task has stored the result. The main thread and
        // threads without a looper fetch the service directly.
        val looper = Looper.myLooper()
        if (looper != null && looper != Looper.getMainLooper()) {
            val latch = CompletionLatch()
            TaskRunner.get().execute {
                audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                latch.open()
            }
            // block() waits with no timeout, and this synchronized method keeps holding its lock
            // while it waits.
            latch.block()
            return audioManager!!
        }
        val systemService = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager = systemService
        return systemService
    }

    /**
     * These getters, the has-checks and the MenuItem setters below only forward to the framework
     * methods of the same name.
     */
    @JvmStatic
    fun getBearingAccuracyDegrees(location: Location): Float {
        return location.bearingAccuracyDegrees
    }

    @JvmStatic
    fun getScaledHorizontalScrollFactor(configuration: ViewConfiguration): Float {
        return configuration.scaledHorizontalScrollFactor
    }

    @JvmStatic
    fun getScaledVerticalScrollFactor(configuration: ViewConfiguration): Float {
        return configuration.scaledVerticalScrollFactor
    }

    @JvmStatic
    fun getSpeedAccuracyMetersPerSecond(location: Location): Float {
        return location.speedAccuracyMetersPerSecond
    }

    @JvmStatic
    fun getVerticalAccuracyMeters(location: Location): Float {
        return location.verticalAccuracyMeters
    }

    @JvmStatic
    fun hasBearingAccuracy(location: Location): Boolean {
        return location.hasBearingAccuracy()
    }

    @JvmStatic
    fun hasSpeedAccuracy(location: Location): Boolean {
        return location.hasSpeedAccuracy()
    }

    @JvmStatic
    fun hasVerticalAccuracy(location: Location): Boolean {
        return location.hasVerticalAccuracy()
    }

    @JvmStatic
    fun onCaptureQueueEmpty(callback: CameraCaptureSession.StateCallback, session: CameraCaptureSession) {
        callback.onCaptureQueueEmpty(session)
    }

    /**
     * API 26+ uses the modern focus request; older versions use the legacy call with the
     * stream type derived from the audio attributes' flags and usage.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun requestAudioFocusCompat(audioManager: AudioManager, audioFocusState: AudioFocusState): Int {
        // On API 26 and later, the state's request must be non-null, or !! throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return audioManager.requestAudioFocus(AudioFocusCast.toRequest(audioFocusState.request!!))
        }
        val listener = audioFocusState.listener
        val attrs = audioFocusState.audioAttributes
        val streamType: Int
        // Attributes with audibility enforced always map to STREAM_SYSTEM, whatever their usage.
        if ((attrs.flags and C.FLAG_AUDIBILITY_ENFORCED) == C.FLAG_AUDIBILITY_ENFORCED) {
            streamType = AudioManager.STREAM_SYSTEM
        } else {
            // Example: USAGE_ALARM gives STREAM_ALARM; any usage not listed here falls to
            // STREAM_MUSIC.
            streamType =
                when (attrs.usage) {
                    C.USAGE_VOICE_COMMUNICATION -> AudioManager.STREAM_VOICE_CALL
                    C.USAGE_VOICE_COMMUNICATION_SIGNALLING -> AudioManager.STREAM_DTMF
                    C.USAGE_ALARM -> AudioManager.STREAM_ALARM
                    C.USAGE_NOTIFICATION,
                    C.USAGE_NOTIFICATION_COMMUNICATION_REQUEST,
                    C.USAGE_NOTIFICATION_COMMUNICATION_INSTANT,
                    C.USAGE_NOTIFICATION_COMMUNICATION_DELAYED,
                    C.USAGE_NOTIFICATION_EVENT -> AudioManager.STREAM_NOTIFICATION
                    C.USAGE_NOTIFICATION_RINGTONE -> AudioManager.STREAM_RING
                    C.USAGE_ASSISTANCE_ACCESSIBILITY -> AudioManager.STREAM_ACCESSIBILITY
                    C.USAGE_ASSISTANCE_SONIFICATION -> AudioManager.STREAM_SYSTEM
                    else -> AudioManager.STREAM_MUSIC
                }
        }
        // The AudioManager's grant code is returned unchanged.
        return audioManager.requestAudioFocus(listener, streamType, audioFocusState.focusGain)
    }

    @JvmStatic
    fun setAlphabeticShortcut(item: MenuItem, c: Char, modifiers: Int) {
        item.setAlphabeticShortcut(c, modifiers)
    }

    @JvmStatic
    fun setContentDescription(item: MenuItem, sequence: CharSequence?) {
        item.setContentDescription(sequence)
    }

    @JvmStatic
    fun setIconTintList(item: MenuItem, list: ColorStateList?) {
        item.setIconTintList(list)
    }

    @JvmStatic
    fun setIconTintMode(item: MenuItem, mode: PorterDuff.Mode?) {
        item.setIconTintMode(mode)
    }

    @JvmStatic
    fun setNumericShortcut(item: MenuItem, c: Char, modifiers: Int) {
        item.setNumericShortcut(c, modifiers)
    }

    @JvmStatic
    fun setTooltipText(item: MenuItem, sequence: CharSequence?) {
        item.setTooltipText(sequence)
    }

    /** Hands a push intent to the wake service in the foreground; returns false when refused. */
    @JvmStatic
    fun startFcmWakeService(context: Context, intent: Intent): Boolean {
        // The incoming intent is copied and attached to the service intent under an extra key.
        return try {
            val serviceIntent = Intent(context, WivoFcmWakeService::class.java)
                .putExtra("wivo.fcm_intent", Intent(intent))
            // Same SDK split and refusal handling as the keep-alive start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
            } else {
                context.startService(serviceIntent)
            }
            Log.i("VarloFcmWake", "high-priority call wake -> foreground service")
            true
        } catch (e: Exception) {
            Log.w("VarloFcmWake", "foreground start refused: " + e.javaClass.simpleName)
            false
        }
    }
}
