// Stand-in for Media3's Metadata (obfuscated P_2): timed metadata entries read from a stream.
package androidx.media3.common;

/** Handed to player listeners as it is. */
public final class P_2 {
}
