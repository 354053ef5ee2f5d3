package playback

/**
 * A batch of playback-info changes handed from the playback thread to the player: how many
 * pending operations it acknowledges, the new playback info, and whether it reported a position
 * discontinuity and why.
 */
class PositionUpdate(
    val playbackInfo: Any?,
    val count: Int,
    val hasDiscontinuity: Boolean,
    val discontinuityReason: Int,
)
