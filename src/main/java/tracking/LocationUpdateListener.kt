package tracking

import android.location.Location
import android.location.LocationListener

/**
 * Location listener that hands each new fix to [onLocation].
 */
class LocationUpdateListener(private val onLocation: (Location) -> Unit) : LocationListener {
    override fun onLocationChanged(location: Location) {
        onLocation(location)
    }
}
