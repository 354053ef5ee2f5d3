/*
 * Reacts to every communication device change, whatever the new device is, by asking MainActivity
 * to reapply its call proximity handling with the reason "route_changed".
 */
package app.platform;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.zalredex.messenger.app.MainActivity;

/** Reports communication device changes to MainActivity. */
public final class CommunicationDeviceListener implements AudioManager.OnCommunicationDeviceChangedListener {

    public final MainActivity activity;

    public CommunicationDeviceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommunicationDeviceChanged(AudioDeviceInfo device) {
        MainActivity activity = this.activity;
        boolean restored = MainActivity.Companion.getHasCreatedOnce();
        activity.applyCallProximity("route_changed");
    }
}
