// Stand-in for the geolocator plugin's error codes (the Flutter plugin is not served).
package com.baseflow.geolocator.errors

/** Location errors reported to Dart: the name is the error code, [toDescription] the message. */
enum class ErrorCodes {
    errorWhileAcquiringPosition,
    locationServicesDisabled;

    fun toDescription(): String = when (this) {
        errorWhileAcquiringPosition -> "An unexpected error occurred while trying to acquire the device's position."
        locationServicesDisabled -> "Location services are disabled. To receive location updates the location services should be enabled."
    }
}
