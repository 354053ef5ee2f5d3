package location

import android.location.Location

/** Turns a [Location] into the map Dart reads as a position. */
object LocationMapper {
    // E.g. {"latitude": 59.9, "longitude": 10.7, "accuracy": 12.0, "timestamp": 1700000000000, ...};
    // null stays null, so "no known position" reaches Dart as null.
    fun toMap(location: Location?): Map<String, Any?>? {
        if (location == null) return null
        return mapOf(
            "latitude" to location.latitude,
            "longitude" to location.longitude,
            "timestamp" to location.time,
            "altitude" to location.altitude,
            "accuracy" to location.accuracy.toDouble(),
            "heading" to location.bearing.toDouble(),
            "speed" to location.speed.toDouble(),
            "is_mocked" to location.isFromMockProvider,
        )
    }
}
