// Stand-in for CameraX's CameraX.
package androidx.camera.core;

import androidx.camera.core.impl.CameraRepository;

import java.util.concurrent.Executor;

/** The camera repository, the camera executor and the camera factory. */
public final class CameraX {
    public final CameraRepository cameraRepository;
    public final Executor cameraExecutor;
    public final Factory cameraFactory;

    public CameraX(CameraRepository repository, Executor cameraExecutor, Factory factory) {
        this.cameraRepository = repository;
        this.cameraExecutor = cameraExecutor;
        this.cameraFactory = factory;
    }

    /** Makes the cameras; shutdown shuts it down. */
    public interface Factory {
        void shutdown();
    }
}
