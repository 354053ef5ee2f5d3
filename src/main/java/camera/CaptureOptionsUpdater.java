package camera;

import androidx.camera.camera2.internal.SessionConfigUpdateResolver;
import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.core.CameraControl;
import androidx.camera.core.impl.utils.executor.SequentialExecutor;
import androidx.concurrent.futures.Completer;
import androidx.media3.effect.y0_2;
import androidx.media3.exoplayer.DeferredCompletion;

import concurrent.CallbackFutures;
import futures.FutureChains;

/** Cancels any pending completer, stores the new one and, if active, pushes the options to the camera. */
public final class CaptureOptionsUpdater implements Runnable {
    public final int variant;
    public final y0_2 control;
    public final Completer completer;

    public CaptureOptionsUpdater(y0_2 control, Completer completer, int variant) {
        this.variant = variant;
        this.control = control;
        this.completer = completer;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0:
                {
                    // Both variants run the same steps. A call always replaces the stored
                    // completer, even when control.a is false.
                    y0_2 control = this.control;
                    // control.b stays true unless control.a is set, and is then cleared only after
                    // the listener is attached.
                    control.b = true;
                    CameraControl.OperationCanceledException exception = new CameraControl.OperationCanceledException("Camera2CameraControl was updated with new options.");
                    // Any earlier completer is handed the cancellation exception and cleared
                    // first. A newer update therefore supersedes an older one, and control.g holds
                    // at most one completer.
                    Completer existingCompleter = (Completer) control.g;
                    if (existingCompleter != null) {
                        existingCompleter.setException(exception);
                        control.g = null;
                    }
                    control.g = this.completer;
                    if (control.a) {
                        Camera2CameraControlImpl controlImpl = (Camera2CameraControlImpl) control.d;
                        // The listener is run on the executor held in control.e.
                        FutureChains.from(CallbackFutures.getFuture(new SessionConfigUpdateResolver(controlImpl, 1))).addListener(new DeferredCompletion(control, 28), (SequentialExecutor) control.e);
                        control.b = false;
                    }
                    return;
                }
            default:
                {
                    y0_2 control = this.control;
                    control.b = true;
                    CameraControl.OperationCanceledException exception = new CameraControl.OperationCanceledException("Camera2CameraControl was updated with new options.");
                    Completer existingCompleter = (Completer) control.g;
                    if (existingCompleter != null) {
                        existingCompleter.setException(exception);
                        control.g = null;
                    }
                    control.g = this.completer;
                    if (control.a) {
                        Camera2CameraControlImpl controlImpl = (Camera2CameraControlImpl) control.d;
                        FutureChains.from(CallbackFutures.getFuture(new SessionConfigUpdateResolver(controlImpl, 1))).addListener(new DeferredCompletion(control, 28), (SequentialExecutor) control.e);
                        control.b = false;
                    }
                    return;
                }
        }
    }
}
