package session

import androidx.camera.core.A_2
import androidx.core.util.Consumer

/**
 * A capture session step that hands a dynamic range to [target], or is skipped while not
 * [enabled].
 */
class SessionTask(val enabled: Boolean, val target: Consumer<A_2>)
