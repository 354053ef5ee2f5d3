package camera

/**
 * A camera's entry in a registry of cameras.
 */
class CameraRecord
