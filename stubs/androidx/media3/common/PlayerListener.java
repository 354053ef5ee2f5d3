// Stand-in for Media3's Player.Listener: told about changes of a player. Its cues come as the
// app's own CueSet, so the real interface does not fit.
package androidx.media3.common;

/** Every event is optional to handle. */
public interface PlayerListener {
    default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {}

    default void onAudioAttributesChanged(AudioAttributes audioAttributes) {}

    default void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}

    /** The cues now shown. */
    default void onCues(Object cues) {}

    default void onMetadata(Metadata metadata) {}
}
