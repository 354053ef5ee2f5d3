/*
 * Bridges two Flutter method channels to native incoming-call work. The "wivo/incoming_call_ui"
 * channel handles three things: avatar prefetch, waiting for an avatar that arrives late, and
 * forcing the incoming-call activity to open. The "wivo/fcm_wake_hold" channel goes to a separate
 * wake-hold handler. Prefetch and late-await share AvatarCache: when keepMs is positive, prefetch
 * registers a waiter list under the file key, and awaitLateCallAvatar either takes an already
 * resolved path or joins that list. Every branch answers Dart through result.success, with an
 * empty string or false meaning nothing is available.
 */
package app.avatar

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import androidx.media3.common.WarningLog
import androidx.media3.exoplayer.DeferredCompletion
import callbacks.OnceCallback
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import timeouts.PrefetchTimeout
import util.Limits

/**
 * Plugin cầu nối MethodChannel cho UI cuộc gọi đến: tải trước / chờ ảnh đại diện
 * và bật Activity cuộc gọi đến.
 */
class IncomingCallPlugin : FlutterPlugin, MethodCallHandler {
    /**
     * Null before attach and after detach; branches that need it reply "" or false instead of
     * working.
     */
    private var context: Context? = null

    /**
     * Assigned only in onAttachedToEngine, so onDetachedFromEngine relies on attach having run
     * first.
     */
    private lateinit var channel: MethodChannel

    /**
     * Nullable so detach can drop the wake-hold channel along with its handler.
     */
    private var fcmWakeChannel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        // Khởi tạo launcher với application context ngay khi gắn vào engine.
        IncomingCallLauncher.let { launcher ->
            val appContext = binding.applicationContext
            launcher.appContext = appContext.applicationContext
            launcher.init(appContext)
        }
        channel = MethodChannel(binding.binaryMessenger, "wivo/incoming_call_ui")
            .also { it.setMethodCallHandler(this) }
        // Channel riêng cho FCM wake hold, xử lý bởi handler riêng.
        MethodChannel(binding.binaryMessenger, "wivo/fcm_wake_hold")
            .also { it.setMethodCallHandler(WakeHoldCallHandler(0)) }
            .also { fcmWakeChannel = it }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        fcmWakeChannel?.setMethodCallHandler(null)
        fcmWakeChannel = null
        context = null
    }

    /**
     * Arguments are read from a Map; a missing or wrong-typed value falls back to a default rather
     * than failing the call.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            /** Tải trước ảnh đại diện từ URL https trong giới hạn thời gian budgetMs. */
            "prefetchCallAvatar" -> {
                val context = this.context
                val callId = (call.arguments as? Map<*, *>)?.get("callId") as? String ?: ""
                val url = (call.arguments as? Map<*, *>)?.get("url") as? String ?: ""
                // The budget defaults to 600 ms when budgetMs is absent or not a number.
                val maxMs = ((call.arguments as? Map<*, *>)?.get("budgetMs") as? Number)?.toLong() ?: 600L
                // This reply comes before any argument checks, so a detached plugin answers ""
                // even for bad input.
                if (context == null) { result.success(""); return }
                val ttlMs = ((call.arguments as? Map<*, *>)?.get("keepMs") as? Number)?.toLong() ?: 0L
                val reply: (String) -> Unit = { result.success(it) }
                val appContext = context.applicationContext
                val key = AvatarCache.fileNameFor(callId)
                // The budget is clamped to 50–2000 ms, so 5000 becomes 2000 and 10 becomes 50.
                val budgetMs = Limits.clamp(maxMs, 50L, 2000L)
                if (key.isEmpty() || !url.startsWith("https://", true)) { reply(""); return }
                // The same flag and reply go to both the timeout runnable and the prefetch task.
                val fired = AtomicBoolean(false)
                val startedAt = SystemClock.elapsedRealtime()
                val keepMs = Limits.clamp(ttlMs, 0L, 15000L)
                // With a 600 ms budget, 5000 ms keep and start 1000, the deadline is 6000
                // elapsed-realtime ms, so the task may keep working after the budget reply.
                val deadline = maxOf(budgetMs, keepMs) + startedAt
                // Giữ danh sách chờ để awaitLateCallAvatar nhận được ảnh về muộn.
                if (keepMs > 0L) {
                    // A fresh list replaces any earlier waiters under the same key.
                    AvatarCache.callbacks[key] = ArrayList()
                }
                AvatarCache.mainHandler.postDelayed(PrefetchTimeout(fired, budgetMs, reply), budgetMs)
                AvatarCache.cachedExecutor.execute(
                    AvatarPrefetchTask(appContext, key, url, deadline, startedAt, fired, reply, keepMs)
                )
            }
            /** Chờ ảnh đại diện về muộn cho một callId, tối đa windowMs. */
            "awaitLateCallAvatar" -> {
                val callId = (call.arguments as? Map<*, *>)?.get("callId") as? String ?: ""
                // windowMs defaults to 0 and is clamped to 0–15000 before scheduling.
                val maxMs = ((call.arguments as? Map<*, *>)?.get("windowMs") as? Number)?.toLong() ?: 0L
                val reply: (String) -> Unit = { result.success(it) }
                val key = AvatarCache.fileNameFor(callId)
                // Ảnh đã về trước khi được hỏi.
                val late = AvatarCache.resolvedPaths.remove(key)
                if (late != null) { reply(late); return }
                val waiters = AvatarCache.callbacks[key]
                // With no waiter list, no keeping prefetch is registered for this key, so the
                // answer is "".
                if (key.isEmpty() || waiters == null) { reply(""); return }
                val fired = AtomicBoolean(false)
                val waiter = OnceCallback(1, fired, reply)
                waiters.add(waiter)
                // The completion fires after the clamped window; for example, a windowMs of 20000
                // waits 15000 ms.
                AvatarCache.mainHandler.postDelayed(DeferredCompletion(waiter, 15), Limits.clamp(maxMs, 0L, 15000L))
            }
            /**
             * Bật Activity cuộc gọi đến. Lấy extras từ pref ACTIVE_CALLS của CallKit
             * nếu có; nếu không thì dựng bundle từ các field Dart gửi trong args.
             * Trả false khi thiếu callId, còn lại trả kết quả của forceLaunch.
             */
            "forceLaunchIncomingActivity" -> {
                val context = this.context
                if (context == null) { result.success(false); return }
                // Entries with non-string keys are dropped, and a non-map argument gives an empty
                // map.
                val args = (call.arguments as? Map<*, *>)?.entries
                    ?.mapNotNull { e -> (e.key as? String)?.let { it to e.value } }
                    ?.toMap() ?: emptyMap()
                IncomingCallLauncher.let { launcher ->
                    val appContext = context.applicationContext
                    // Re-initialised on every launch request with the current application context.
                    launcher.init(appContext)
                    val callId = (args["callId"] as? String)?.trim().orEmpty()
                    if (callId.isEmpty()) {
                        Log.w("WivoSpec380","forceLaunch skip empty callId"); result.success(false); return
                    }
                    val dartExtra = (args["extra"] as? Map<*, *>)?.entries
                        ?.mapNotNull { e -> (e.key as? String)?.let { it to e.value } }?.toMap() ?: emptyMap()
                    val dartBundle = launcher.buildBundle(
                        callId,
                        args["nameCaller"] as? String ?: "",
                        args["handle"] as? String ?: "",
                        args["avatar"] as? String ?: "",
                        type = when (val t = args["type"]) { is Int -> t; is Long -> t.toInt(); else -> 0 },
                        durationMs = when (val d = args["durationMs"]) { is Int -> d.toLong(); is Long -> d; else -> 120000L },
                        acceptText = args["textAccept"] as? String ?: "",
                        declineText = args["textDecline"] as? String ?: "",
                        extra = dartExtra,
                    )
                    // Reads the CallKit plugin's own preferences, where ACTIVE_CALLS holds a JSON
                    // array of call objects.
                    val prefs = appContext.getSharedPreferences("flutter_callkit_incoming", Context.MODE_PRIVATE)
                    val activeCalls = prefs.getString("ACTIVE_CALLS", "[]")
                    var prefsBundle: Bundle? = null
                    try {
                        val array = JSONArray(activeCalls ?: "[]")
                        for (index in 0 until array.length()) {
                            val item = array.optJSONObject(index)
                            // The first entry whose id matches callId wins.
                            if (item != null && item.optString("id") == callId) {
                                prefsBundle = launcher.bundleFromJson(item)
                                break
                            }
                        }
                    } catch (e: Exception) {
                        WarningLog.warn(e, "bundleFromPrefs FAIL: ", "WivoSpec380")
                    }
                    // Prefs extras take priority over the bundle assembled from Dart arguments.
                    val bundle = prefsBundle ?: dartBundle
                    Log.i("WivoSpec380","forceLaunch callId=$callId extrasFrom=${if (prefsBundle == null) "dart" else "ACTIVE_CALLS"}")
                    result.success(launcher.forceLaunch(appContext, callId, bundle))
                    return
                }
            }
        else -> result.notImplemented()
        }
    }
}
