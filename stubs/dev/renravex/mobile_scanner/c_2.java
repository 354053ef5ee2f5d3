// Stand-in for mobile_scanner's device-orientation listener (R8 name c_2): b is the Dart event sink the
// orientation changes go to, null while Dart does not listen.
package dev.renravex.mobile_scanner;

import io.flutter.plugin.common.EventChannel;

public final class c_2 {
    public EventChannel.EventSink b;
}
