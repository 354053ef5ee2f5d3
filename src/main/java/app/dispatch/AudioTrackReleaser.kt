package app.dispatch

import java.util.concurrent.ExecutorService

/**
 * Shared state of the asynchronous AudioTrack release that [DispatchRunnable] kind 0 performs:
 * the executor the releases run on and how many of them are still pending.
 */
object AudioTrackReleaser {
    // pendingReleases and releaseExecutor change together, always under this lock.
    @JvmField
    val releaseLock = Any()

    @JvmField
    var pendingReleases = 0

    @JvmField
    var releaseExecutor: ExecutorService? = null
}
