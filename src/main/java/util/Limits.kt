package util

/** Range limits for values that arrive from Dart. */
object Limits {
    // E.g. clamp(5000, 50, 2000) is 2000 and clamp(10, 50, 2000) is 50.
    @JvmStatic
    fun clamp(value: Long, min: Long, max: Long): Long = value.coerceIn(min, max)
}
