/*
 * Tests MainActivity's launch, how it treats the intent it was launched or restored with, and
 * system back, through DartSide or Robolectric's activity controllers. Launch checks read the
 * messenger's registered channel handlers by reflection and the messages sent to Dart. Intent
 * checks read the activity's intent after create: an intent the activity refuses is expected to be
 * replaced by a plain ACTION_MAIN one. Back checks compare moving the task back with finishing,
 * which depends on live call state, and count popRoute messages. Shared preferences written before
 * a launch feed the appearance and active-call logic.
 */
package com.zalredex.messenger.app

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import app.avatar.IncomingCallPlugin
import io.flutter.embedding.engine.dart.DartMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboSplashScreen
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import securestorage.SecureStoragePlugin
import java.lang.ref.WeakReference

/** Jobs 1-3: the launch, the launch intents and back. */
@RunWith(RobolectricTestRunner::class)
class LaunchAndBackTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val accept = "com.hiennv.flutter_callkit_incoming.ACTION_CALL_ACCEPT"

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private fun prefs(name: String) = app.getSharedPreferences(name, 0)

    @Test
    fun launchRegistersChannelsAndPluginsSignalsTheFirstFrameAndAppliesTheSplash() {
        // Saved before the launch so that the splash update 3 s later reads it.
        prefs("FlutterSharedPreferences").edit().putLong("flutter.appearance_theme", 0L).commit()
        val dart = DartSide()
        val a = dart.activity
        // The messenger keeps its channel handlers in a private field, hence the reflection.
        val handlers = ReflectionHelpers.getField<Map<String, Any>>(dart.messenger(), "handlers").keys
        val wivo = ("share_intake ime clipboard_secure clipboard_image send_keepalive power_save ringer_mode " +
            "battery_optimization device_attestation video_transcode sim_country proximity voice_proximity_events " +
            "call_audio telecom recents ongoing_call call_wake call_route_visible location geocoder map_snapshot " +
            "chat_capture chat_capture_events device_auth system_pip incoming_call_ui fcm_wake_hold").split(" ")
        // The channel name is the failure message, so a missing registration names itself.
        for (ch in wivo) assertTrue(ch, "wivo/$ch" in handlers)
        assertNotNull(a.flutterEngine!!.plugins.get(IncomingCallPlugin::class.java))
        assertNotNull(a.flutterEngine!!.plugins.get(SecureStoragePlugin::class.java))
        // The warm-up containsKey was answered without an error or a skip.
        assertTrue(ShadowLog.getLogsForTag("WivoStartup").isEmpty())
        // windowDrawn is sent only because DartSide's settle runs the frame-commit callbacks, and
        // it is the only message Dart receives at launch.
        assertEquals(listOf("wivo/startup windowDrawn null"), dart.sent.map { it.toString() })
        // Drawn but not yet committed (software drawing commits nothing): no windowDrawn yet.
        val drawn = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().visible()
        val early = mutableListOf<String>()
        (drawn.get().flutterEngine!!.dartExecutor.binaryMessenger as DartMessenger)
            .setDartReceiver { channel, _, _ -> early += channel }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String>(), early)

        // The splash follows the saved appearance 3 s after the launch, and again on every stop.
        val splash = a.splashScreen as RoboSplashScreen
        assertEquals(0, splash.splashScreenTheme)
        dart.settle(3_000)
        // Saved theme 0 maps to the black launch theme once the 3 s delay has passed.
        assertEquals(R.style.LaunchTheme_Black, splash.splashScreenTheme)
        prefs("FlutterSharedPreferences").edit().putLong("flutter.appearance_theme", 2L).commit()
        dart.controller.pause().stop()
        // Theme 2 maps to the dark launch theme, applied on stop without any wait.
        assertEquals(R.style.LaunchTheme_Dark, splash.splashScreenTheme)
        // Auto dark follows the (day) system whatever the saved theme.
        prefs("FlutterSharedPreferences").edit().putBoolean("flutter.appearance_auto_dark", true).commit()
        dart.controller.restart().pause().stop()
        assertEquals(0, splash.splashScreenTheme)
    }

    @Test
    fun restoredAndSpoofedLaunchIntentsAreNotReplayed() {
        fun restored(intent: Intent, firstInProcess: Boolean = true): String? {
            // hasCreatedOnce is static, so setting it decides whether this create counts as the
            // first in the process; create(Bundle()) passes saved state as a restore does.
            MainActivity.hasCreatedOnce = !firstInProcess
            return Robolectric.buildActivity(MainActivity::class.java, intent).create(Bundle()).get().intent.action
        }
        // On a first restore, notification clicks, deep links and push-marked intents become
        // ACTION_MAIN, while a plain action and the call accept survive; once an activity has
        // already been created, the notification click is kept.
        assertEquals(Intent.ACTION_MAIN, restored(Intent("FLUTTER_NOTIFICATION_CLICK")))
        assertEquals(Intent.ACTION_MAIN, restored(Intent(Intent.ACTION_VIEW, Uri.parse("wivo://chat/7"))))
        assertEquals(Intent.ACTION_MAIN, restored(Intent("x").putExtra("google.message_id", "m1")))
        assertEquals("x", restored(Intent("x")))
        assertEquals("FLUTTER_NOTIFICATION_CLICK", restored(Intent("FLUTTER_NOTIFICATION_CLICK"), false))
        assertEquals(accept, restored(Intent(accept, Uri.parse("wivo://call/1"))))

        fun launched(payload: String, extra: String? = null): Activity {
            val intent = Intent("SELECT_NOTIFICATION").putExtra("payload", payload)
            if (extra != null) intent.putExtra(Intent.EXTRA_REFERRER_NAME, extra)
            return Robolectric.buildActivity(MainActivity::class.java, intent).create().get()
        }
        // A notification click must carry the app's marker or come from the app itself.
        assertEquals(Intent.ACTION_MAIN, launched("{\"id\":1}").intent.action)
        // The referrer extra is set by the sender, so naming the app there is not enough; only the
        // _wn marker lets the click through, whatever referrer it names.
        assertEquals(Intent.ACTION_MAIN, launched("{}", "android-app://${app.packageName}").intent.action)
        val marked = launched("{\"_wn\":\"c1\"}", "android-app://other")
        assertEquals("SELECT_NOTIFICATION", marked.intent.action)
        val a = marked as MainActivity
        val click = Intent("SELECT_FOREGROUND_NOTIFICATION").putExtra("payload", "{}")
        a.intent = Intent(Intent.ACTION_MAIN)
        assertTrue(a.isSpoofedNotificationIntent(click))
        // isSpoofedNotificationIntent goes by the activity's own referrer field: the click counts
        // as spoofed until mReferrer is this package.
        ReflectionHelpers.setField(a, "mReferrer", app.packageName)
        assertFalse(a.isSpoofedNotificationIntent(click))
    }

    @Test
    fun callkitAcceptOpensTheLockScreenWindowOnlyWithAnActiveCall() {
        val calls = prefs("flutter_callkit_incoming")
        // An empty active-calls list makes the accept launch a plain one, without the lock-screen
        // flags.
        calls.edit().putString("ACTIVE_CALLS", "[]").commit()
        val dart = DartSide(Intent(accept))
        val a = shadowOf(dart.activity)
        assertFalse(a.showWhenLocked)
        calls.edit().putString("ACTIVE_CALLS", "[{\"id\":\"c1\"}]").commit()
        // The accept action prefixed with the package name also counts as accept.
        dart.controller.newIntent(Intent("${app.packageName}.$accept"))
        dart.settle()
        assertTrue(a.showWhenLocked && a.turnScreenOn)
        // The accept window lasts 45 s.
        dart.settle(44_000)
        assertTrue(a.showWhenLocked)
        // 44 s plus 1.1 s passes the 45 s window, after which both flags are cleared.
        dart.settle(1_100)
        assertFalse(a.showWhenLocked || a.turnScreenOn)
        // A fresh accept launch shows over the lock screen now that a call is stored.
        assertTrue(shadowOf(DartSide(Intent(accept)).activity).showWhenLocked)
    }

    /** System back on a root task: the system's request-finish callback, as Activity.onBackPressed hands it on. */
    private fun systemBack(dart: DartSide) {
        val cls = Class.forName("android.app.Activity\$RequestFinishCallback")
        val ctor = cls.getDeclaredConstructor(WeakReference::class.java).apply { isAccessible = true }
        // The callback holds the activity only through a weak reference, as the platform's does.
        cls.getMethod("requestFinish").invoke(ctor.newInstance(WeakReference<Activity>(dart.activity)))
        dart.settle()
    }

    @Test
    fun backMovesTheTaskBackUnlessCallStateIsLive() {
        val pop = DartSide()
        // Flutter's pop asks to leave the app; with no live call the task is moved back and the
        // activity stays alive.
        pop.call("flutter/platform", "SystemNavigator.pop")
        assertTrue(shadowOf(pop.activity).isTaskMovedToBack)
        assertFalse(pop.activity.isFinishing)

        val back = DartSide()
        systemBack(back)
        assertTrue(shadowOf(back.activity).isTaskMovedToBack)
        assertFalse(back.activity.isFinishing)

        // A live call (the wake window, call proximity) keeps the plain finish.
        val ringing = DartSide()
        // wakeScreen opens the wake window, which counts as live call state, so the pop finishes
        // the activity instead.
        ringing.call("wivo/call_wake", "wakeScreen")
        ringing.call("flutter/platform", "SystemNavigator.pop")
        assertFalse(shadowOf(ringing.activity).isTaskMovedToBack)
        assertTrue(ringing.activity.isFinishing)
        val inCall = DartSide()
        // An enabled call proximity lock is live call state too.
        inCall.call("wivo/proximity", "setCallProximityLock", mapOf("enabled" to true))
        systemBack(inCall)
        assertFalse(shadowOf(inCall.activity).isTaskMovedToBack)
        assertTrue(inCall.activity.isFinishing)
    }

    @Test
    fun backOnTheLockScreenDismissesTheKeyguardFirst() {
        val dart = DartSide()
        val a = dart.activity
        dart.call("wivo/call_wake", "wakeScreen")
        val keyguard = shadowOf(a.getSystemService(KeyguardManager::class.java))
        keyguard.setKeyguardLocked(true)
        fun pops() = dart.sent.count { it.call.method == "popRoute" }

        // The back gesture is cancelled; the keyguard request is cancelled too, so back stops there.
        a.commitBackGesture()
        dart.settle()
        // Exactly one cancelBackGesture is expected for the committed gesture.
        assertEquals(1, dart.sent.count { it.channel == "flutter/backgesture" && it.call.method == "cancelBackGesture" })
        keyguard.setKeyguardLocked(true)
        dart.settle()
        assertEquals(0, pops())

        // Two presses while locked send nothing to Dart; once the keyguard unlocks, a single
        // popRoute is expected.
        a.onBackPressed()
        a.onBackPressed()
        dart.settle()
        assertEquals(0, pops())
        keyguard.setKeyguardLocked(false)
        dart.settle()
        assertEquals(1, pops())
    }
}
