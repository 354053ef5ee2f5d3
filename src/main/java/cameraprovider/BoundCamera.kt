package cameraprovider

import cameracontrol.ZoomControl

/**
 * A camera bound to a lifecycle; its control is null while the camera offers none.
 */
class BoundCamera(private val control: ZoomControl?) {
    fun getCameraControl(): ZoomControl? = control
}
