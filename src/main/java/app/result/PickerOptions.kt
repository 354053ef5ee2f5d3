/*
 * Holds a picker's style, duration and theme, all starting from defaults, plus a builder that
 * copies its values into a new instance.
 */
package app.result

import app.dispatch.MediaQueries
import options.DefaultValues
import options.ScopeSpec
import options.ThemeSpec

class PickerOptions {

    var style: ScopeSpec = DefaultValues.DEFAULT
    var duration = MediaQueries.getMaxPickImages()
    var theme: ThemeSpec = ThemeSpec.DEFAULT

    class PickerOptionsBuilder {
        var style: ScopeSpec = DefaultValues.DEFAULT
        /**
         * Duration and theme are val in the builder, so only style can differ from the defaults at
         * build time.
         */
        val duration = MediaQueries.getMaxPickImages()
        val theme: ThemeSpec = ThemeSpec.DEFAULT

        fun build(): PickerOptions {
            val pickerOptions = PickerOptions()
            pickerOptions.style = style
            pickerOptions.duration = duration
            pickerOptions.theme = theme
            return pickerOptions
        }
    }
}
