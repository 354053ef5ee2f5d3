package metrics

/** A player's identity for media metrics; [session] holds the log session its playback reports under. */
class MediaPlaybackReporter {
    val session: LogSession = LogSession()
}
