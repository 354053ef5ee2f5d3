// Stand-in for Media3's GlObjectsProvider (obfuscated x_2): makes the GL objects a frame processor draws with.
package androidx.media3.common;

/** Handed on to the frame processor's inputs; its callers call nothing on it. */
public interface x_2 {
}
