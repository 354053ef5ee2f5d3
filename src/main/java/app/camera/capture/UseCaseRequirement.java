package app.camera.capture;

import feature.GroupFeature;

/** A feature and the use case it needs but that the session lacks. */
public final class UseCaseRequirement {
    public final String requiredUseCases;
    public final GroupFeature feature;

    public UseCaseRequirement(String requiredUseCases, GroupFeature feature) {
        this.requiredUseCases = requiredUseCases;
        this.feature = feature;
    }

    @Override
    public String toString() {
        return feature + " requires " + requiredUseCases;
    }
}
