package tasks;

import androidx.camera.core.impl.B_2;
import androidx.camera.core.impl.G_2;
import androidx.concurrent.futures.Completer;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.effect.c0_2;

/** A deferred step of the camera and effect pipelines; kind selects it. */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public DispatchRunnable(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (kind) {
            case 28:
                // A frame processing error, handed to the processor's listener on its executor.
                ((c0_2) a).e.a((VideoFrameProcessingException) b);
                break;
            case 17: {
                // A camera finished releasing: once none is left, the repository's deinit is done.
                G_2 repository = (G_2) a;
                synchronized (repository.a) {
                    repository.c.remove((B_2) b);
                    if (repository.c.isEmpty()) {
                        repository.e.set(null);
                        repository.e = null;
                        repository.d = null;
                    }
                }
                break;
            }
            default:
                // Kind 11: every camera is released, so CameraX's shutdown is complete.
                ((Completer) b).set(null);
                break;
        }
    }
}
