package app.camera.capture;

import group.FeatureGroup;

/** A feature group the camera supports. */
public final class ResolvedGroup extends ResolutionResult {
    public final FeatureGroup group;

    public ResolvedGroup(FeatureGroup group) {
        this.group = group;
    }
}
