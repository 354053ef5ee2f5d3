/*
 * Reacts to a broadcast in one of four ways, chosen by the eventType given at construction, and
 * casts target to whatever type that branch needs. Type 0 moves the work onto the target's
 * executor instead of the receiver thread. Type 1 recomputes audio formats from the intent, type 2
 * delegates to a handler, and any other type adjusts the main activity's lock screen window when
 * the screen turns off.
 */
package dispatch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import app.dispatch.DirectFormats
import app.dispatch.MediaStoreObserver
import com.zalredex.messenger.app.MainActivity
import events.ReceiverHandler

/**
 * Broadcast receiver whose reaction is selected by [eventType] and applied to [target].
 */
class MultiEventReceiver : BroadcastReceiver {
    val eventType: Int
    val target: Any?

    constructor(target: Any?, eventType: Int) : super() {
        this.eventType = eventType
        this.target = target
    }

    override fun onReceive(context: Context, intent: Intent?) {
        when (eventType) {
            0 -> {
                val executor = (target as ExecutorHolder).executor
                val runnable = ReceiverRunnable(2, this, context)
                executor.execute(runnable)
            }
            1 -> {
                // A sticky broadcast replayed at registration is skipped, so only fresh changes
                // update the observer's formats.
                val isSticky = isInitialStickyBroadcast
                if (isSticky) {
                    return
                }
                val mediaStoreObserver = target as MediaStoreObserver
                val config = DirectFormats.fromIntent(
                    context,
                    intent,
                    mediaStoreObserver.channel as androidx.media3.common.AudioAttributes?,
                    mediaStoreObserver.device as AudioDeviceInfo?
                )
                mediaStoreObserver.onFormatsChanged(config)
            }
            2 -> {
                (target as ReceiverHandler).handle()
            }
            else -> {
                val activity = target as MainActivity
                val action = intent?.action
                // Only a screen-off while call holders exist matters, and the window is updated
                // only when the route is not visible.
                if (action == Intent.ACTION_SCREEN_OFF && activity.callHolders.isNotEmpty()) {
                    if (!activity.routeVisible) {
                        activity.updateLockScreenWindow("screen_off_route_hidden")
                    }
                }
            }
        }
    }
}
