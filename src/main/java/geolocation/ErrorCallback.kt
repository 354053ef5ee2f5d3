package geolocation

import com.baseflow.geolocator.errors.ErrorCodes

/** Receives the failure of a location request. */
fun interface ErrorCallback {
    fun onError(code: ErrorCodes)
}
