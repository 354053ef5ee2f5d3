package camera

/**
 * A camera's entry in a registry of cameras, keyed by [cameraId].
 */
class CameraRecord(val cameraId: String)
