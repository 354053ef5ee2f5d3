// Stand-in for CameraX's CameraRepository.
package androidx.camera.core.impl;

import androidx.concurrent.futures.Completer;
import androidx.concurrent.futures.SafeFuture;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The cameras by id, those being released, the deinit future and its completer. */
public final class CameraRepository {
    public final Object camerasLock = new Object();
    public final Map<String, CameraInternal> cameras = new LinkedHashMap<>();
    public final Set<CameraInternal> releasingCameras = new HashSet<>();
    public SafeFuture deinitFuture;
    public Completer deinitCompleter;
}
