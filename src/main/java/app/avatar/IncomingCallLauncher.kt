package app.avatar

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.dispatch.DispatchRunnable
import com.hiennv.flutter_callkit_incoming.CallkitIncomingActivity
import org.json.JSONObject
import java.util.Collections

/**
 * Shows CallKit's incoming-call screen itself when CallKit's heads-up notification did not come
 * up for a ringing call, and sets up the avatar hooks once per process.
 */
object IncomingCallLauncher {
    @Volatile
    var appContext: Context? = null

    val mainHandler: Handler = Handler(Looper.getMainLooper())

    // SharedPreferences keeps its listeners only weakly, so the listener is held here.
    private val activeCallsListener = ActiveCallsPrefsListener()

    // The application the hooks are registered on; one per process.
    private var hookedApp: Context? = null

    // Calls already handed to deliver; a later ACTIVE_CALLS change re-lists them.
    private val delivered: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /**
     * Registers the ACTIVE_CALLS listener and the CallKit screen's avatar hook. The provider and
     * every engine attach call this; only the first call for an application registers.
     */
    fun init(context: Context) {
        val app = context.applicationContext
        synchronized(this) {
            if (AvatarCache.initialized && hookedApp === app) return
            AvatarCache.initialized = true
            hookedApp = app
        }
        appContext = app
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .registerOnSharedPreferenceChangeListener(activeCallsListener)
        (app as? Application)?.registerActivityLifecycleCallbacks(CallkitLifecycleCallbacks())
        Log.i(TAG, "init")
    }

    /**
     * The extras of CallKit's incoming-call screen, built from the fields Dart sends.
     */
    fun buildBundle(
        callId: String,
        nameCaller: String,
        handle: String,
        avatar: String,
        type: Int,
        durationMs: Long,
        acceptText: String,
        declineText: String,
        extra: Map<String, Any?>,
    ): Bundle = Bundle().apply {
        putString("EXTRA_CALLKIT_ID", callId)
        putString("EXTRA_CALLKIT_NAME_CALLER", nameCaller)
        putString("EXTRA_CALLKIT_HANDLE", handle)
        putString("EXTRA_CALLKIT_AVATAR", avatar)
        putInt("EXTRA_CALLKIT_TYPE", type)
        putLong("EXTRA_CALLKIT_DURATION", durationMs)
        putString("EXTRA_CALLKIT_TEXT_ACCEPT", acceptText)
        putString("EXTRA_CALLKIT_TEXT_DECLINE", declineText)
        putSerializable("EXTRA_CALLKIT_EXTRA", HashMap(extra))
    }

    /**
     * The same extras from one ACTIVE_CALLS entry as CallKit stores it, e.g.
     * {"id": "c1", "nameCaller": "Ann", "avatar": "https://...", "duration": 30000, ...};
     * null for an entry without an id.
     */
    fun bundleFromJson(json: JSONObject): Bundle? {
        val callId = json.optString("id").trim()
        if (callId.isEmpty()) return null
        val extra = HashMap<String, Any?>()
        val extraJson = json.optJSONObject("extra")
        extraJson?.keys()?.forEach { key -> extra[key] = extraJson.opt(key) }
        return buildBundle(
            callId,
            json.optString("nameCaller"),
            json.optString("handle"),
            json.optString("avatar"),
            json.optInt("type", 0),
            json.optLong("duration", 120000L),
            json.optString("textAccept"),
            json.optString("textDecline"),
            extra,
        )
    }

    /**
     * Called for each ringing, unaccepted call in ACTIVE_CALLS. After [HEADS_UP_WAIT_MS] the
     * check (DispatchRunnable kind 27) launches the screen if no heads-up is showing by then.
     */
    fun deliver(context: Context, callId: String, bundle: Bundle?) {
        if (bundle == null || !delivered.add(callId)) return
        mainHandler.postDelayed(DispatchRunnable(context, 27, callId, bundle), HEADS_UP_WAIT_MS)
    }

    /** True while CallKit's incoming notification of [callId] (id = callId's hash) is posted. */
    fun isHeadsUpActive(context: Context, callId: String): Boolean = try {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.activeNotifications.any { it.id == callId.hashCode() }
    } catch (e: Exception) {
        false
    }

    /** Starts CallKit's incoming-call screen with [bundle]; false when the start is refused. */
    fun forceLaunch(context: Context, callId: String, bundle: Bundle): Boolean = try {
        val intent = Intent(context, CallkitIncomingActivity::class.java)
            .putExtra("EXTRA_CALLKIT_INCOMING_DATA", bundle)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
        Log.i(TAG, "forceLaunch started callId=$callId")
        true
    } catch (e: Exception) {
        Log.w(TAG, "forceLaunch failed callId=$callId: ${e.javaClass.simpleName}")
        false
    }

    private const val TAG = "WivoSpec380"
    private const val PREFS = "flutter_callkit_incoming"

    // Time CallKit gets to bring up its heads-up before the screen is launched directly.
    private const val HEADS_UP_WAIT_MS = 2000L
}
