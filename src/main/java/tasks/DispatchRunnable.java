package tasks;

import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CameraRepository;
import androidx.concurrent.futures.Completer;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.effect.FrameProcessorErrorHandler;

/** A deferred step of the camera and effect pipelines; kind selects it. */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 28:
                // A frame processing error, handed to the processor's listener on its executor.
                ((FrameProcessorErrorHandler) first).listener.onError((VideoFrameProcessingException) second);
                break;
            case 17: {
                // A camera finished releasing: once none is left, the repository's deinit is done.
                CameraRepository repository = (CameraRepository) first;
                synchronized (repository.camerasLock) {
                    repository.releasingCameras.remove((CameraInternal) second);
                    if (repository.releasingCameras.isEmpty()) {
                        repository.deinitCompleter.set(null);
                        repository.deinitCompleter = null;
                        repository.deinitFuture = null;
                    }
                }
                break;
            }
            default:
                // Kind 11: every camera is released, so CameraX's shutdown is complete.
                ((Completer) second).set(null);
                break;
        }
    }
}
