package camera

import android.view.Surface
import androidx.core.util.Consumer

/**
 * Releases [surface] once the camera reports it is done with it. Kind 1 is the release after a
 * preview surface request.
 */
class SurfaceReleaser(private val surface: Surface, private val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        surface.release()
    }
}
