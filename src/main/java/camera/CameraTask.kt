package camera

import androidx.camera.core.DynamicRange
import androidx.core.util.Consumer

/**
 * A camera step that hands a dynamic range to [target], or is skipped while not [enabled].
 */
class CameraTask(val enabled: Boolean, val target: Consumer<DynamicRange>)
