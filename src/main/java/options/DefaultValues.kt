package options

/** Picker defaults. */
object DefaultValues {
    // Images and videos both, as the picker shows when nothing narrows it.
    val DEFAULT: ScopeSpec = ScopeSpec.IMAGE_AND_VIDEO
}
