// Stand-in for Play services' LocationServices (play-services-location, not on the class path):
// hands out the settings client.
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {

    private LocationServices() {}

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
