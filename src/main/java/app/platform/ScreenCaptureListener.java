/*
 * On each screen capture, sends the map {type: screenshot} to the shared ScreenCaptureHandler
 * sink. If no sink is set, the event is dropped.
 */
package app.platform;

import android.app.Activity;

import io.flutter.plugin.common.EventChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Sends a screenshot event to the screen capture sink. */
public final class ScreenCaptureListener implements Activity.ScreenCaptureCallback {

    @Override
    public void onScreenCaptured() {
        EventChannel.EventSink eventSink = ScreenCaptureHandler.INSTANCE.getEventSink();
        if (eventSink != null) {
            eventSink.success(MapsKt.mapOf(new Pair<>("type", "screenshot")));
        }
    }
}
