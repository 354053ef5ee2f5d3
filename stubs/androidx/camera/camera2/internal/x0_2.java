// Stand-in for a CameraX camera2 holder of pending futures (obfuscated camera2.internal.x0_2).
package androidx.camera.camera2.internal;

import java.util.ArrayList;
import java.util.List;

/** The futures still pending, in b. */
public final class x0_2 {
    public final List<Object> b = new ArrayList<>();
}
