package video;

import androidx.media3.common.Format;

/** State of a video sink: the format of the frames it is being fed, null until known. */
public final class SinkState {
    public Format inputFormat;
}
