package app.platform;

import io.flutter.plugin.common.EventChannel;

/** Stream handler that sets the screen capture event sink. */
public final class ScreenCaptureStreamHandler implements EventChannel.StreamHandler {

    @Override
    public void onListen(Object arguments, EventChannel.EventSink sink) {
        // One static sink shared by all senders: a new listen replaces the old sink, and cancel
        // stops events for everyone.
        ScreenCaptureHandler.INSTANCE.setEventSink(sink);
    }

    @Override
    public void onCancel(Object arguments) {
        ScreenCaptureHandler.INSTANCE.setEventSink(null);
    }
}
