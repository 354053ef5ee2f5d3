// Stand-in for Media3 effect's error listener of a video frame processor (obfuscated w0_2).
package androidx.media3.effect;

import androidx.media3.common.VideoFrameProcessingException;

/** Told of a failure in frame processing. */
public interface w0_2 {
    void a(VideoFrameProcessingException exception);
}
