/*
 * Gives one camera capture callback several behaviours, chosen by the integer kind, while target
 * holds the object that behaviour acts on. Kind 1 sends each completed result to every
 * repeating-capture callback of every use case in a weakly held holder. Kind 2 stores the result
 * in a metadata image reader under its lock and then tries to match it with images. Kind 0 acts
 * only in d, where it posts a runnable to the main thread. The casts are unchecked, so each kind
 * must be paired with the right target type.
 */
package app.callbacks;

import androidx.camera.core.UseCase;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.MetadataImageReader;

import results.CaptureResultEntry;

import session.UseCaseHolder;
import session.WrappedCaptureResult;

import util.CallbackRunnable;

import java.lang.ref.WeakReference;

public final class CaptureCallbackAdapter extends CameraCaptureCallback {

    public final int kind;
    /**
     * Kind 1 needs a WeakReference to a UseCaseHolder here, and kind 2 needs a
     * MetadataImageReader. Any other pairing fails at the cast.
     */
    public final Object target;

    public CaptureCallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCaptureCompleted(int captureConfigId, androidx.camera.core.impl.CameraCaptureResult result) {
        switch (this.kind) {
            case 1:
                UseCaseHolder holder = (UseCaseHolder) ((WeakReference) this.target).get();
                // The holder is held weakly, so it may already have been collected; the result is
                // then dropped without error.
                if (holder == null) {
                    return;
                }
                for (UseCase useCase : holder.useCases) {
                    SessionConfig config = useCase.attachedSessionConfig;
                    for (CameraCaptureCallback callback : config.repeatingCaptureConfig.cameraCaptureCallbacks) {
                        // Every callback of every use case gets the result, wrapped with
                        // config.repeatingCaptureConfig.tagBundle and -1L.
                        callback.onCaptureCompleted(captureConfigId, new WrappedCaptureResult(result, config.repeatingCaptureConfig.tagBundle, -1L));
                    }
                }
                return;
            case 2:
                MetadataImageReader imageReader = (MetadataImageReader) this.target;
                synchronized (imageReader.lock) {
                    // Once closed is set, results are no longer stored. Entries are keyed by
                    // result.getTimestamp().
                    if (!imageReader.closed) {
                        imageReader.pendingImageInfos.put(result.getTimestamp(), new CaptureResultEntry(result));
                        // The result is stored before matching, so matchImages can pair it with an
                        // image that has already arrived under the same timestamp.
                        imageReader.matchImages();
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void d(int captureConfigId) {
        switch (this.kind) {
            case 0:
                // A new main-looper Handler and executor are built on each call, so the runnable
                // always runs on the main thread, whatever thread reports the capture.
                androidx.core.os.ExecutorCompat.create(new android.os.Handler(android.os.Looper.getMainLooper()))
                        .execute(new CallbackRunnable(this, 1));
                break;
            default:
                break;
        }
    }

    public CaptureCallbackAdapter(UseCaseHolder holder) {
        this.kind = 1;
        // Case 1 of onCaptureCompleted expects a WeakReference, so this constructor wraps the holder itself.
        this.target = new WeakReference<>(holder);
    }
}
