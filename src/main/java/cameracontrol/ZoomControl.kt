package cameracontrol

/**
 * Zoom of a bound camera, kept within the ratios the camera offers.
 */
class ZoomControl(private val minZoomRatio: Float, private val maxZoomRatio: Float) {
    var zoomRatio = minZoomRatio
        private set

    fun setZoomRatio(ratio: Float) {
        zoomRatio = ratio.coerceIn(minZoomRatio, maxZoomRatio)
    }
}
