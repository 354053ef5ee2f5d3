// Stand-in for CameraX's SessionConfig.
package androidx.camera.core;

import java.util.List;
import java.util.Set;

/** The use cases of a camera session and the features it requires. */
public final class SessionConfig {
    /** The diagnostics callback told of result codes; may be null. */
    public Object diagnosticsCallback;
    /** The use cases. */
    public final List<UseCase> useCases;
    /** The required features. */
    public final Set<Object> requiredFeatures;

    public SessionConfig(List<UseCase> useCases, Set<Object> requiredFeatures) {
        this.useCases = useCases;
        this.requiredFeatures = requiredFeatures;
    }
}
