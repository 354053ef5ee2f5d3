package location

import android.location.Location

/** Receives a position; a last-known position may be null when the device has none yet. */
fun interface PositionCallback {
    fun onPositionChanged(location: Location?)
}
