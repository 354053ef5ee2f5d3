package group;

import java.util.Set;

/** A set of features resolved to be used together. */
public final class FeatureGroup {
    public final Set<?> features;

    public FeatureGroup(Set<?> features) {
        this.features = features;
    }

    @Override
    public String toString() {
        return "FeatureGroup(features=" + features + ")";
    }
}
