// Stand-in for WebRTC's VideoFileRenderer: writeFrame is its writer task, which appends one I420 frame
// (Y, U, V planes) to the output stream and releases the buffer and the frame.
package org.webrtc;

import android.util.Log;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class VideoFileRenderer {
    private final OutputStream output;

    public VideoFileRenderer(OutputStream output) {
        this.output = output;
    }

    public static void writeFrame(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        try {
            for (ByteBuffer plane : new ByteBuffer[] {buffer.getDataY(), buffer.getDataU(), buffer.getDataV()}) {
                byte[] bytes = new byte[plane.remaining()];
                plane.duplicate().get(bytes);
                renderer.output.write(bytes);
            }
        } catch (IOException e) {
            Log.e("VideoFileRenderer", "Error writing video frame", e);
        } finally {
            buffer.release();
            frame.release();
        }
    }
}
