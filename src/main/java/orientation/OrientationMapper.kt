package orientation

import io.flutter.embedding.engine.systemchannels.PlatformChannel

/**
 * Names a device orientation the way the scanner's Dart side reads it, e.g. "PORTRAIT_UP".
 */
object OrientationMapper {
    fun toName(orientation: PlatformChannel.DeviceOrientation): String = orientation.name
}
