package session

import androidx.camera.core.DynamicRange
import androidx.core.util.Consumer

/**
 * A capture session step that hands a dynamic range to [target], or is skipped while not
 * [enabled].
 */
class SessionTask(val enabled: Boolean, val target: Consumer<DynamicRange>)
