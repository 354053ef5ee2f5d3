// Stand-in for livekit_client's AudioRenderer: its main-thread task delivers one audio frame event (a map)
// to the Dart event sink.
package io.livekit.plugin;

import io.flutter.plugin.common.EventChannel;
import java.util.Map;

public final class AudioRenderer {
    private AudioRenderer() {}

    public static void sendFrameEvent(EventChannel.EventSink sink, Map<String, Object> event) {
        sink.success(event);
    }
}
