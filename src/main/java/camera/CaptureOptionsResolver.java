/*
 * Schedules a capture-request option update on the control's sequential executor once a callback
 * future attaches its completer. Variant 0 is labelled addCaptureRequestOptions and queues
 * CaptureOptionsUpdater variant 1. Any other variant is labelled clearCaptureRequestOptions and
 * queues updater variant 0.
 */
package camera;

import androidx.concurrent.futures.Completer;
import androidx.concurrent.futures.Resolver;
import androidx.media3.effect.y0_2;

public final class CaptureOptionsResolver implements Resolver {
    public final int variant;
    public final y0_2 control;

    public CaptureOptionsResolver(y0_2 control, int variant) {
        this.variant = variant;
        this.control = control;
    }

    @Override
    public final Object attachCompleter(Completer completer) {
        // The update is queued rather than run inline, so this returns its label before the stored
        // completer is replaced.
        switch (variant) {
            case 0:
                {
                    y0_2 control = this.control;
                    ((androidx.camera.core.impl.utils.executor.SequentialExecutor) control.executor).execute(new CaptureOptionsUpdater(control, completer, 1));
                    return "addCaptureRequestOptions";
                }
            default:
                {
                    y0_2 control = this.control;
                    ((androidx.camera.core.impl.utils.executor.SequentialExecutor) control.executor).execute(new CaptureOptionsUpdater(control, completer, 0));
                    return "clearCaptureRequestOptions";
                }
        }
    }
}
