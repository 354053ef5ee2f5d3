// Stand-in for flutter_webrtc's AnyThreadResult: a MethodChannel.Result whose replies are delivered on the
// main thread; deliverSuccess and deliverError are the posted reply bodies.
package com.cloudwebrtc.webrtc.utils;

import io.flutter.plugin.common.MethodChannel;

public final class AnyThreadResult {
    final MethodChannel.Result result;

    public AnyThreadResult(MethodChannel.Result result) {
        this.result = result;
    }

    public static void deliverSuccess(AnyThreadResult r, Object value) {
        r.result.success(value);
    }

    public static void deliverError(AnyThreadResult r, String code, String message, Object details) {
        r.result.error(code, message, details);
    }
}
