// Stand-in for mobile_scanner's device-orientation listener (DeviceOrientationListener): eventSink is the Dart event sink the
// orientation changes go to, null while Dart does not listen.
package dev.renravex.mobile_scanner;

import io.flutter.plugin.common.EventChannel;

public final class DeviceOrientationListener {
    public EventChannel.EventSink eventSink;
}
