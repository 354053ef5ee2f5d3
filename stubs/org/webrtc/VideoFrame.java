// Stand-in for WebRTC's VideoFrame: a frame holding an I420 buffer (Y, U and V planes).
package org.webrtc;

import java.nio.ByteBuffer;

public class VideoFrame {
    public interface I420Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        void release();
    }

    private final I420Buffer buffer;

    public VideoFrame(I420Buffer buffer) {
        this.buffer = buffer;
    }

    public void release() {
        buffer.release();
    }
}
