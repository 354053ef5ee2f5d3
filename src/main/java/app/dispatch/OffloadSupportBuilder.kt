package app.dispatch

/**
 * Collects the flags of an [OffloadSupport] one by one; every flag starts false.
 */
class OffloadSupportBuilder {
    var isOffloadSupported = false
    var isFullySupported = false
    var isGaplessSupported = false

    fun build(): OffloadSupport = OffloadSupport(isOffloadSupported, isFullySupported, isGaplessSupported)
}
