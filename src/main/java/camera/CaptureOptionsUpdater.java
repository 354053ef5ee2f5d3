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
                    // completer, even when control.active is false.
                    y0_2 control = this.control;
                    // control.pendingUpdate stays true unless control.active is set, and is then
                    // cleared only after the listener is attached.
                    control.pendingUpdate = true;
                    CameraControl.OperationCanceledException exception = new CameraControl.OperationCanceledException("Camera2CameraControl was updated with new options.");
                    // Any earlier completer is handed the cancellation exception and cleared
                    // first. A newer update therefore supersedes an older one, and
                    // control.completer holds at most one completer.
                    Completer existingCompleter = (Completer) control.completer;
                    if (existingCompleter != null) {
                        existingCompleter.setException(exception);
                        control.completer = null;
                    }
                    control.completer = this.completer;
                    if (control.active) {
                        Camera2CameraControlImpl controlImpl = (Camera2CameraControlImpl) control.controlImpl;
                        // The listener is run on the executor held in control.executor.
                        FutureChains.from(CallbackFutures.getFuture(new SessionConfigUpdateResolver(controlImpl, 1))).addListener(new DeferredCompletion(control, 28), (SequentialExecutor) control.executor);
                        control.pendingUpdate = false;
                    }
                    return;
                }
            default:
                {
                    y0_2 control = this.control;
                    control.pendingUpdate = true;
                    CameraControl.OperationCanceledException exception = new CameraControl.OperationCanceledException("Camera2CameraControl was updated with new options.");
                    Completer existingCompleter = (Completer) control.completer;
                    if (existingCompleter != null) {
                        existingCompleter.setException(exception);
                        control.completer = null;
                    }
                    control.completer = this.completer;
                    if (control.active) {
                        Camera2CameraControlImpl controlImpl = (Camera2CameraControlImpl) control.controlImpl;
                        FutureChains.from(CallbackFutures.getFuture(new SessionConfigUpdateResolver(controlImpl, 1))).addListener(new DeferredCompletion(control, 28), (SequentialExecutor) control.executor);
                        control.pendingUpdate = false;
                    }
                    return;
                }
        }
    }
}
