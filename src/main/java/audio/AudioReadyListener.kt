package audio

/** Told once the shared AudioManager has been looked up and can be used. */
fun interface AudioReadyListener {
    fun onReady()
}
