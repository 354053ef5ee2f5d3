// Stand-in for CameraX's SessionConfig (obfuscated j0_2).
package androidx.camera.core;

import java.util.List;
import java.util.Set;

/** The use cases of a camera session and the features it requires. */
public final class j0_2 {
    /** What the session was built with by other callers; may be null. */
    public Object c;
    /** The use cases. */
    public final List<UseCase> d;
    /** The required features. */
    public final Set<Object> f;

    public j0_2(List<UseCase> useCases, Set<Object> requiredFeatures) {
        this.d = useCases;
        this.f = requiredFeatures;
    }
}
