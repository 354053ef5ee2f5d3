// Stand-in for Play services' LocationSettingsResponse (play-services-location, not on the class
// path): the outcome of a successful settings check.
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    private final LocationSettingsStates states;

    LocationSettingsResponse(LocationSettingsStates states) {
        this.states = states;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return states;
    }
}
