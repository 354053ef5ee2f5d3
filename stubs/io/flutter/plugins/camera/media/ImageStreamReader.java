// Stand-in for the camera plugin's ImageStreamReader: a failed frame goes to the stream as an error.
package io.flutter.plugins.camera.media;

import io.flutter.plugin.common.EventChannel;

public final class ImageStreamReader {
    public static void reportFrameError(EventChannel.EventSink sink, IllegalStateException e) {
        sink.error("IllegalStateException", "Caught IllegalStateException: " + e.getMessage(), null);
    }
}
