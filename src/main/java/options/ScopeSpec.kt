package options

/** Which media the photo picker offers. */
enum class ScopeSpec { IMAGE_ONLY, VIDEO_ONLY, IMAGE_AND_VIDEO }
