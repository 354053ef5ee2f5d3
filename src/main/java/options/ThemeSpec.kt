package options

/** The tab the photo picker opens on. */
enum class ThemeSpec {
    PHOTOS,
    ALBUMS;

    companion object {
        val DEFAULT: ThemeSpec = PHOTOS
    }
}
