// Stand-in for CameraX's CameraX (obfuscated t_2).
package androidx.camera.core;

import androidx.camera.core.impl.G_2;

import java.util.concurrent.Executor;

/** The camera repository a, the camera executor d and the camera factory n. */
public final class t_2 {
    public final G_2 a;
    public final Executor d;
    public final Factory n;

    public t_2(G_2 repository, Executor cameraExecutor, Factory factory) {
        this.a = repository;
        this.d = cameraExecutor;
        this.n = factory;
    }

    /** Makes the cameras; e shuts it down. */
    public interface Factory {
        void e();
    }
}
