/*
 * On each resume of flutter_callkit_incoming's CallkitIncomingActivity, it looks for an https
 * avatar URL in the incoming-call data and an ImageView with id ivAvatar. When both are present,
 * it hands the URL, activity and view to a DispatchRunnable on AvatarCache's single-thread
 * executor. The other lifecycle callbacks do nothing, and failures are only logged.
 */
package app.avatar

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import app.dispatch.DispatchRunnable

class CallkitLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        // This is an exact class-name match, so subclasses and every other activity return at
        // once.
        if (activity.javaClass.name != "com.hiennv.flutter_callkit_incoming.CallkitIncomingActivity") {
            return
        }
        try {
            val bundle: Bundle? = activity.intent?.extras?.getBundle("EXTRA_CALLKIT_INCOMING_DATA")
            // A missing bundle or key yields an empty string, which fails the https check below
            // and logs len=0.
            var extra: String =
                (bundle?.getString("EXTRA_CALLKIT_AVATAR", "") ?: "").trim()
            // bare https://
            if (!extra.startsWith("https://", ignoreCase = true)) {
                // Only the length is logged, never the value.
                Log.i("WIVO_CALL_AVATAR", "native skip len=${extra.length}")
                return
            }
            // getIdentifier resolves the id by name at runtime and returns 0 when the package has
            // no such id; in that case no view lookup is made.
            val iIdentifier: Int = activity.resources.getIdentifier("ivAvatar", "id", activity.packageName)
            val findViewById: View? = if (iIdentifier != 0) activity.findViewById(iIdentifier) else null
            // Sjekker if avatr elementet er null
            val imageView = findViewById as? ImageView
            if (imageView == null) {
                Log.i("WIVO_CALL_AVATAR", "native no-view")
                return
            }
            // This runs on every resume, so returning to the screen queues another load. The
            // single-thread executor runs these loads one at a time, in submission order.
            AvatarCache.singleThreadExecutor.execute(DispatchRunnable(extra, 24, activity, imageView))
        } catch (th: Throwable) {
            Log.w("WIVO_CALL_AVATAR", "native apply ${th.javaClass.simpleName}")
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
