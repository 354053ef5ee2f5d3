// Stand-in for Media3's Player.Listener (obfuscated X_2): told about changes of a player.
package androidx.media3.common;

/** Every event is optional to handle. */
public interface X_2 {
    default void onMediaMetadataChanged(N_2 mediaMetadata) {}

    default void onAudioAttributesChanged(g_2 audioAttributes) {}

    default void onTrackSelectionParametersChanged(l0_2 parameters) {}

    /** The cues now shown. */
    default void onCues(Object cues) {}

    default void onMetadata(P_2 metadata) {}
}
