// Stand-in for an obfuscated Media3 container interface (w_2): takes the SEI payload of a video
// sample at its time, to pull captions out of it. Written from its callers.
package androidx.media3.container;

import util.ParsableData;

public interface w_2 {
    void d(long timeUs, ParsableData data);
}
