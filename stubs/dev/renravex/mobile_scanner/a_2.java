// Stand-in for mobile_scanner's barcode event handler (R8 name a_2): a is the Dart event sink of the scanner's
// event channel, null while Dart does not listen.
package dev.renravex.mobile_scanner;

import io.flutter.plugin.common.EventChannel;

public final class a_2 {
    public EventChannel.EventSink a;
}
