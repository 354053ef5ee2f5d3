// Stand-in for a CameraX camera2 holder of pending futures.
package androidx.camera.camera2.internal;

import java.util.ArrayList;
import java.util.List;

/** The futures still pending. */
public final class PendingFutures {
    public final List<Object> futures = new ArrayList<>();
}
