package app.dispatch

/**
 * How far audio playback offload works for a format: at all, fully (gapless on this API level),
 * and whether the caller reported gapless support.
 */
data class OffloadSupport(
    val isOffloadSupported: Boolean,
    val isFullySupported: Boolean,
    val isGaplessSupported: Boolean,
) {
    companion object {
        /** Offload not supported at all. */
        @JvmField
        val NONE = OffloadSupport(false, false, false)
    }
}
