package media

/**
 * Told about audio sink events by their number (3: an audio track was released).
 */
fun interface EventNotifier {
    fun onEvent(event: Int)
}
