// Stand-in for Media3 effect's frame listener of a frame processor (obfuscated t_2).
package androidx.media3.effect;

/** Told when an output frame is available. */
public interface t_2 {
}
