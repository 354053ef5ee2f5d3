/*
 * Routes Flutter method calls to Android services, with the mode fixed at construction choosing
 * which group of methods this handler answers. Modes 15, 9, 10, 0 and 6 forward the whole call to
 * ScreenCaptureHandler or the activity. The other modes match call.method themselves, reply
 * through result and answer unknown names with notImplemented. Several branches read or write
 * state shared with later callbacks, such as routeVisible, the pip flags on the activity,
 * pendingAuthResult and PendingResultHolder.result. The authenticate branch keeps result for a
 * later reply instead of answering at once.
 */
package app.platform

import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.util.Log
import androidx.media3.exoplayer.source.DispatchAdapter
import androidx.profileinstaller.TelecomReset
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.zalredex.messenger.app.MainActivity
import com.zalredex.messenger.app.WivoSendKeepAliveService
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.Locale
import util.compat.AudioCompat

// Handles the Flutter method calls of the channel selected by mode.
class PlatformChannelHandler(val activity: MainActivity, val mode: Int) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Any mode value without its own branch, including negative ones, lands in the
        // device-credential branch at the end.
        when (mode) {
            15 -> {
                ScreenCaptureHandler.handleCall(activity, call, result)
            }
            9 -> {
                activity.onRecentsCall(call, result)
            }
            10 -> {
                activity.onCallWakeCall(call, result)
            }
            0 -> {
                activity.onClipboardImageCall(call, result)
            }
            6 -> {
                activity.onCallAudioCall(call, result)
            }
            1 -> {
                // begin replies with whatever startSendKeepAliveService returns. end sets
                // stopRequested even when no service instance exists, and only posts the
                // KeepAliveTask when one is running.
                if (call.method == "begin") {
                    result.success(AudioCompat.startSendKeepAliveService(activity.applicationContext))
                } else if (call.method == "end") {
                    WivoSendKeepAliveService.stopRequested = true
                    val service = WivoSendKeepAliveService.instance
                    if (service != null) {
                        service.handler.post(KeepAliveTask(service, 1))
                        Log.i("ZeloSendKeepAlive", "SEND_KEEPALIVE end")
                    }
                    // end replies null whether or not a service was running.
                    result.success(null)
                } else {
                    result.notImplemented()
                }
            }
            4 -> {
                if (call.method == "getSimCountryIso") {
                    try {
                        val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val simIso = tm.simCountryIso?.uppercase(Locale.ROOT)
                        val networkIso = tm.networkCountryIso?.uppercase(Locale.ROOT)
                        // A null or blank SIM country falls back to the network country; for
                        // example, SIM "" and network "de" gives "DE". Both values are upper-cased
                        // with Locale.ROOT, so the result does not depend on the device locale.
                        val iso = if (simIso.isNullOrBlank()) networkIso else simIso
                        result.success(iso)
                    } catch (e: Exception) {
                        result.success(null)
                    }
                } else {
                    result.notImplemented()
                }
            }
            3 -> {
                if (call.method == "getRingerMode") {
                    val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                    // A missing AudioManager answers 0 instead of an error.
                    result.success(audioManager?.ringerMode ?: 0)
                    return
                }
                result.notImplemented()
            }
            2 -> {
                if (call.method == "isPowerSaveMode") {
                    val powerManager = activity.getSystemService(Context.POWER_SERVICE) as? PowerManager
                    // Comparing with true turns a missing PowerManager into false.
                    result.success(powerManager?.isPowerSaveMode == true)
                    return
                }
                result.notImplemented()
            }
            14 -> {
                val activity = this.activity
                try {
                    if (call.method == "isIgnoringBatteryOptimizations") {
                        val powerManager = activity.getSystemService(Context.POWER_SERVICE) as? PowerManager
                        // A missing PowerManager answers true here, the opposite default from
                        // isPowerSaveMode.
                        result.success(powerManager?.isIgnoringBatteryOptimizations(activity.packageName) ?: true)
                    } else if (call.method == "requestIgnoreBatteryOptimizations") {
                        result.success(SettingsLauncher.requestBatteryExemption(activity))
                    } else if (call.method == "openBatterySettings") {
                        // The vendor battery screen is tried only on devices whose manufacturer is
                        // samsung, ignoring case; a failed launch counts as not opened.
                        val opened = if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) {
                            try {
                                activity.startActivity(Intent().setComponent(ComponentName("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity")))
                                true
                            } catch (e: Throwable) {
                                false
                            }
                        } else {
                            false
                        }
                        // Because || short-circuits, openAppSettings runs only when the vendor
                        // screen did not open; the reply is true if either one opened.
                        result.success(if (opened || SettingsLauncher.openAppSettings(activity)) true else false)
                    } else {
                        result.notImplemented()
                    }
                } catch (e: Throwable) {
                    // Any throw in this branch replies false rather than an error.
                    result.success(false)
                }
            }
            8 -> {
                val applicationContext = activity.applicationContext
                if (call.method == "update") {
                    // Missing arguments get defaults before postCallState: callId "", state
                    // "none", incoming false and name "", so no nulls are passed on.
                    val callIdArgument = call.argument<String>("callId")
                    val callId = if (callIdArgument != null) callIdArgument else ""
                    val stateArgument = call.argument<String>("state")
                    val callState = if (stateArgument != null) stateArgument else "none"
                    val incoming = call.argument<Boolean>("incoming") ?: false
                    val nameArgument = call.argument<String>("name")
                    TelecomCallManager.postCallState(applicationContext, callId, callState, incoming, nameArgument ?: "")
                    result.success(true)
                    return
                } else if (call.method == "reset") {
                    // reset is queued on TelecomCallManager.mainHandler and answered true at once,
                    // before the queued work runs.
                    TelecomCallManager.mainHandler.post(TelecomReset(applicationContext, 4))
                    result.success(true)
                    return
                } else {
                    result.notImplemented()
                }
            }
            11 -> {
                val activity = this.activity
                if (call.method == "set") {
                    val visible = call.argument<Boolean>("visible") ?: false
                    // The window update runs only when visibility actually changes; repeated set
                    // calls with the same value just reply true.
                    if (visible != activity.routeVisible) {
                        activity.routeVisible = visible
                        activity.updateLockScreenWindow(if (visible) "call_route_shown" else "call_route_hidden")
                    }
                    result.success(true)
                    return
                }
                result.notImplemented()
            }
            13 -> {
                val activity = this.activity
                if (call.method == "setActive") {
                    val liveFlag = call.argument<Boolean>("live") ?: false
                    val videoFlag = call.argument<Boolean>("isVideo") ?: false
                    activity.pipLive = liveFlag
                    // Arming is deferred when the call goes live while the activity is not
                    // resumed; a live value of false clears the deferral as well.
                    activity.pipArmDeferred = liveFlag && !activity.activityResumed
                    // updatePipParams runs after both flags are assigned, so it sees the new
                    // values.
                    activity.updatePipParams()
                    Log.i("ZeloPip", "Spec203 setActive live=" + liveFlag + " video=" + videoFlag + " deferred=" + activity.pipArmDeferred)
                    result.success(null)
                } else if (call.method == "closeEndedCallPip") {
                    val pipReason = call.argument<String>("reason")
                    // A missing reason defaults to "call_ended", and the reply is whatever
                    // closePip returns.
                    result.success(activity.closePip(if (pipReason != null) pipReason else "call_ended"))
                } else if (call.method == "restoreChromeReady") {
                    result.success(null)
                } else if (call.method == "persistEvidence") {
                    result.success(null)
                } else if (call.method == "consumePipHangup") {
                    result.success(false)
                } else {
                    result.notImplemented()
                }
            }
            5 -> {
                val device = activity
                if (call.method == "setEnabled") {
                    val args = call.arguments
                    // The legacy call only logs its argument and otherwise changes nothing; a
                    // non-Boolean argument logs as false.
                    val enabled = if (args is Boolean) args else null
                    Log.i("ZeloCall", "CallProximity legacy setEnabled=" + (enabled ?: false) + " ignored")
                    result.success(null)
                    return
                } else if (call.method == "setCallProximityLock") {
                    // This method reads a named "enabled" field, whereas setVoiceEnabled and
                    // setVoiceRoute treat the whole argument as a Boolean.
                    val enabled = call.argument<Boolean>("enabled") ?: false
                    try {
                        result.success(device.setCallProximity(enabled))
                    } catch (e: Exception) {
                        Log.w("ZeloCall", "CallProximity set failed: $e")
                        // Failures here are sent back as a Flutter error carrying the exception
                        // message, not as a false reply.
                        result.error("call_proximity", e.message, null)
                    }
                } else if (call.method == "setVoiceEnabled") {
                    val arguments = call.arguments
                    // Any argument that is not a Boolean, including null, counts as false.
                    val enabledArg = if (arguments is Boolean) arguments else null
                    val enabled = if (enabledArg != null) enabledArg else false
                    try {
                        device.setVoiceProximity(enabled)
                        result.success(null)
                    } catch (e: Exception) {
                        result.error("voice_proximity", e.message, null)
                    }
                } else if (call.method == "setVoiceRoute") {
                    val args = call.arguments
                    val earpieceArg = if (args is Boolean) args else null
                    // A missing or non-Boolean argument selects false for the earpiece route.
                    val earpiece = if (earpieceArg != null) earpieceArg else false
                    try {
                        device.setEarpieceRoute(earpiece)
                        result.success(null)
                    } catch (e: Exception) {
                        result.error("voice_route", e.message, null)
                    }
                } else {
                    result.notImplemented()
                }
            }
            7 -> {
                if (call.method == "composerFocused") {
                    // Only a Boolean true enables restore; null or any other value disables it.
                    this.activity.imeRestoreEnabled = call.arguments == true
                    result.success(null)
                } else {
                    result.notImplemented()
                }
            }
            12 -> {
                val activity = this.activity
                if (call.method == "requestEnableService") {
                    if (activity.pendingAuthResult != null) {
                        // A second request while a result is still pending gets an in_progress
                        // error, so at most one request is held at a time.
                        result.error("in_progress", "location enable dialog already shown", null)
                    } else {
                        val locationReady = try {
                            // Any throw from the check counts as unavailable and replies false.
                            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS
                        } catch (e: Throwable) {
                            false
                        }
                        if (locationReady) {
                            // The request uses priority 100 with a 10000 ms interval, and
                            // setAlwaysShow(true) is passed to the settings check.
                            val request = LocationRequest.Builder(100, 10000L).build()
                            val settings = LocationSettingsRequest.Builder().addLocationRequest(request).setAlwaysShow(true).build()
                            // The result is stored before the asynchronous check starts and is not
                            // answered in this branch; the reply is left to whatever later takes
                            // pendingAuthResult.
                            activity.pendingAuthResult = result
                            LocationServices.getSettingsClient(activity).checkLocationSettings(settings).addOnSuccessListener(DispatchAdapter(ActivityResultCallback(activity, 1), 15)).addOnFailureListener(DispatchAdapter(activity, 16))
                        } else {
                            // Without Play Services the request is answered false immediately and
                            // nothing is stored.
                            result.success(false)
                        }
                    }
                } else {
                    result.notImplemented()
                }
            }
            else -> {
                val device = activity
                // The KeyguardManager is fetched for every method in this branch, including
                // unknown ones. A missing service is treated as an insecure device.
                val keyguardManager = device.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
                if (call.method == "isDeviceSecure") {
                    result.success(keyguardManager?.isDeviceSecure == true)
                } else if (call.method == "authenticate") {
                    // Authentication is refused with false when the device has no secure lock or
                    // when another authentication is already waiting in PendingResultHolder.
                    if (keyguardManager == null || !keyguardManager.isDeviceSecure || PendingResultHolder.result != null) {
                        result.success(false)
                    } else {
                        val reason = call.argument<String>("reason")
                        val intent = keyguardManager.createConfirmDeviceCredentialIntent(null, if (reason != null) reason else "")
                        if (intent == null) {
                            // createConfirmDeviceCredentialIntent can return null, which is
                            // answered false without storing anything.
                            result.success(false)
                        } else {
                            try {
                                // The result is stored before the launch and not answered here, so
                                // the reply comes later from the stored result.
                                PendingResultHolder.result = result
                                device.startActivityForResult(intent, 22337)
                            } catch (e: Exception) {
                                // The holder is cleared when launching fails; otherwise the check
                                // above would refuse every later authenticate call.
                                PendingResultHolder.result = null
                                result.success(false)
                            }
                        }
                    }
                } else {
                    // Unknown methods still reply notImplemented after the KeyguardManager lookup.
                    result.notImplemented()
                }
            }
        }
    }
}
