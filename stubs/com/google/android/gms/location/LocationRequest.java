// Stand-in for Play services' LocationRequest (play-services-location, not on the class path):
// the priority a caller asks location for.
package com.google.android.gms.location;

public final class LocationRequest {

    private final int priority;

    private LocationRequest(int priority) {
        this.priority = priority;
    }

    /** Priority constant: 100 high accuracy (GPS), 102 balanced, 104 low power, 105 passive. */
    public int getPriority() {
        return priority;
    }

    public static final class Builder {
        private final int priority;

        /** The interval only paces updates; a settings check does not depend on it. */
        public Builder(int priority, long intervalMillis) {
            this.priority = priority;
        }

        public LocationRequest build() {
            return new LocationRequest(priority);
        }
    }
}
