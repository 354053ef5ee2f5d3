package location

/**
 * What a location request asks for: update interval, quality, the shortest interval between
 * updates (-1: same as the interval) and the least distance moved between them.
 */
data class LocationRequestParams(
    val intervalMillis: Long,
    val quality: Int,
    val minUpdateIntervalMillis: Long,
    val minUpdateDistanceMeters: Float,
)
