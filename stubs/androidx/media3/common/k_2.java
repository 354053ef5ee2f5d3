// Stand-in for Media3's ColorInfo (obfuscated k_2): the color space, range and transfer of video frames.
package androidx.media3.common;

/** Handed on to frame processing and codec checks; its callers read nothing from it. */
public final class k_2 {
}
