// Stand-in for Media3's TrackSelectionParameters (obfuscated l0_2): the constraints tracks are chosen by.
package androidx.media3.common;

/** Handed to player listeners as it is. */
public final class l0_2 {
}
