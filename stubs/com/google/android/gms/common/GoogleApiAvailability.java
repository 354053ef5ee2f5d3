// Stand-in for Play services' GoogleApiAvailability (play-services-base), compiled over the real
// class: the real check looks for the Google Play services app, which this host lacks. Here the
// location and settings stand-ins in com.google.android.gms.location play that app, so it is there.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
