// Stand-in for Media3's DecoderCounters (obfuscated e_2): counts of a video decoder's output buffers.
package androidx.media3.exoplayer;

public final class e_2 {
    /** Buffers rendered. */
    public int e;
    /** Buffers dropped. */
    public int g;
}
