// Stand-in for Media3 container's ReorderingSeiMessageQueue.SeiConsumer: takes the SEI payload of a video
// sample at its time, to pull captions out of it. Written from its callers.
package androidx.media3.container;

import util.ParsableData;

public interface SeiConsumer {
    void consume(long timeUs, ParsableData data);
}
