// Stand-in for video_player's plugin: disposing a player ends its event channel.
package io.flutter.plugins.videoplayer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public final class VideoPlayerPlugin {
    public static void endEventChannel(BinaryMessenger messenger, String textureId) {
        new EventChannel(messenger, "flutter.io/videoPlayer/videoEvents" + textureId).setStreamHandler(null);
    }
}
