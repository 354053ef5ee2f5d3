package app.dispatch

/**
 * One audio encoding the output plays directly, with the channel masks it accepts for it.
 */
data class FormatChannels(val encoding: Int, val channelMasks: Set<Int>)
