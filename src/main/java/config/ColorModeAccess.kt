package config

import android.content.res.Configuration

/** Reads and writes [Configuration.colorMode] (API 26). */
object ColorModeAccess {
    fun getColorMode(configuration: Configuration): Int = configuration.colorMode

    fun setColorMode(configuration: Configuration, colorMode: Int) {
        configuration.colorMode = colorMode
    }
}
