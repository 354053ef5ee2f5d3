/*
 * Keeps MainActivity's voice proximity sink in step with the Flutter listener. onListen hands it
 * the new EventSink and onCancel sets it to null, so the activity holds a sink only while Dart is
 * subscribed.
 */
package app.platform;

import com.zalredex.messenger.app.MainActivity;

import io.flutter.plugin.common.EventChannel;

/** Voice-proximity EventChannel stream handler. */
public final class EventStreamHandler implements EventChannel.StreamHandler {

    public final MainActivity activity;

    public EventStreamHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Object arguments) {
        this.activity.setVoiceProximitySink(null);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.activity.setVoiceProximitySink(events);
    }
}
