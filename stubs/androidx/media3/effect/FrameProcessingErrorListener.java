// Stand-in for Media3 effect's error listener of a video frame processor.
package androidx.media3.effect;

import androidx.media3.common.VideoFrameProcessingException;

/** Told of a failure in frame processing. */
public interface FrameProcessingErrorListener {
    void onError(VideoFrameProcessingException exception);
}
