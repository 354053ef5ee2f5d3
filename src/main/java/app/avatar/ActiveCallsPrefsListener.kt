/*
 * Reacts to changes of the ACTIVE_CALLS preference, which holds a JSON array of call objects. For
 * each entry with a non-blank id that is not marked accepted, it posts a DispatchRunnable to
 * IncomingCallLauncher's main handler. It then hands the set of all active ids to a DeferredTask
 * on AvatarCache's cached executor. Both steps need IncomingCallLauncher.appContext to be set;
 * without it they are skipped.
 */
package app.avatar

import android.content.SharedPreferences
import androidx.media3.common.WarningLog
import androidx.media3.effect.DeferredTask
import app.dispatch.DispatchRunnable
import org.json.JSONArray

class ActiveCallsPrefsListener : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        // A null key also runs the full pass, so a change with no named key re-reads the whole
        // list.
        if ( key == null || key == "ACTIVE_CALLS") {
            val activeCalls = preferences!!.getString("ACTIVE_CALLS", "[]") ?: "[]"
            try {
                val calls = JSONArray(activeCalls)
                val length = calls.length()
                for (i in 0..length - 1) {
                    val call = calls.optJSONObject(i)
                    if (call != null) {
                        val id = call.optString("id").trim()
                        // A missing accepted flag counts as false, and an entry whose id is blank
                        // after trimming, such as {"id":"  "}, is skipped.
                        if (id.isNotEmpty() && !call.optBoolean("accepted", false)) {
                            val context = IncomingCallLauncher.appContext
                            if (context != null) {
                                IncomingCallLauncher.mainHandler.post(DispatchRunnable(context, 26, id, call))

                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A malformed array is only logged and the id hand-off below still runs; for the
                // same bad text, parseActiveIds returns an empty set.
                WarningLog.warn(e, "prefs parse FAIL: ", "WivoSpec380")
            }
            val context = IncomingCallLauncher.appContext
            if (context != null) {
                val active = AvatarCache.parseActiveIds(preferences.getString("ACTIVE_CALLS", "[]"))
                val appCtx = context.applicationContext
                AvatarCache.cachedExecutor.execute(DeferredTask(23, appCtx, active))            }
        }
    }
}
