// Stand-in for Media3 effect's frame listener of a frame processor.
package androidx.media3.effect;

/** Told when an output frame is available. */
public interface OutputFrameListener {
}
