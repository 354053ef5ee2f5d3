// Stand-in for flutter_webrtc's AnyThreadSink: an EventChannel sink whose events are delivered on the main
// thread; deliverSuccess and deliverError are the posted event bodies.
package com.cloudwebrtc.webrtc.utils;

import io.flutter.plugin.common.EventChannel;

public final class AnyThreadSink {
    final EventChannel.EventSink eventSink;

    public AnyThreadSink(EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
    }

    public static void deliverSuccess(AnyThreadSink s, Object event) {
        s.eventSink.success(event);
    }

    public static void deliverError(AnyThreadSink s, String code, String message, Object details) {
        s.eventSink.error(code, message, details);
    }
}
