/*
 * Launches Android Settings screens for the activity's own package. Any Throwable from
 * startActivity counts as "could not launch" and moves on to the next fallback.
 */
package app.platform;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zalredex.messenger.app.MainActivity;

/** Settings screen helpers. Each tries increasingly generic Settings screens,
 *  returning true if one launched. */
public abstract class SettingsLauncher {

    public static boolean openAppSettings(MainActivity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean requestBatteryExemption(MainActivity activity) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Throwable th) {
            // Fallback order is the per-app exemption prompt, then the general battery
            // optimization list, then this app's details page. The result is false only when all
            // three fail.
            Intent listIntent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            try {
                activity.startActivity(listIntent);
                return true;
            } catch (Throwable th2) {
                return openAppSettings(activity);
            }
        }
    }
}
