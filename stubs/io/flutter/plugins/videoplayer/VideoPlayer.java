// Stand-in for video_player's VideoPlayer: the dispose callback type.
package io.flutter.plugins.videoplayer;

public final class VideoPlayer {
    public interface DisposeHandler {
        void onDispose();
    }
}
