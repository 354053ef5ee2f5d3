// Stand-in for WebRTC's EglRenderer as its callers use it: it keeps frame and render listeners, and
// dropFrameListener / dropRenderListener are the render-thread tasks that drop a listener and then release
// the caller waiting on the latch.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class EglRenderer {
    public interface FrameListener {}

    public interface RenderListener {}

    final CopyOnWriteArrayList<FrameListener> frameListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<RenderListener> renderListeners = new CopyOnWriteArrayList<>();

    public static void dropFrameListener(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        renderer.frameListeners.remove(listener);
        latch.countDown();
    }

    public static void dropRenderListener(EglRenderer renderer, CountDownLatch latch, RenderListener listener) {
        renderer.renderListeners.remove(listener);
        latch.countDown();
    }
}
