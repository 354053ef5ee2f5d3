// Stand-in for mobile_scanner's barcode event handler (BarcodeHandler): eventSink is the Dart event sink of the scanner's
// event channel, null while Dart does not listen.
package dev.renravex.mobile_scanner;

import io.flutter.plugin.common.EventChannel;

public final class BarcodeHandler {
    public EventChannel.EventSink eventSink;
}
