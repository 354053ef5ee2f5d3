/*
 * Gathers many unrelated callback interfaces into one class: camera image arrival, Play services
 * task results, media3 listener events, SEI payload consumption, future completers, async
 * transforms and frame-processing errors. The integer kind picks the behaviour, and target holds
 * the object it acts on. Each interface method casts target to the type its branch expects. A
 * caller must therefore build the object with a kind and target that suit the interface it will be
 * called through; otherwise the call fails with ClassCastException. Most branches forward to the
 * target or store a value on it. Kind 18 of attachCompleter is a multi-step CameraX shutdown that
 * releases every camera and shares one deinit future.
 */
package app.callbacks;

import android.location.Location;
import android.util.Log;

import androidx.camera.camera2.internal.SingleBundlingNode;
import androidx.camera.core.G_2;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.OnImageAvailableListener;
import androidx.camera.core.MetadataImageReader;
import androidx.camera.core.v0_2;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.PlayerListener;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.effect.ErrorHandlerHolder;
import androidx.media3.effect.FrameProcessorErrorHandler;
import androidx.media3.effect.FrameProcessingErrorListener;

import callback.ResultCallback;

import concurrent.CallbackFutures;

import com.baseflow.geolocator.errors.ErrorCodes;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import extract.OutputGroup;

import io.flutter.plugin.common.MethodChannel;

import location.PositionTracker;
import location.SettingsCheck;

import media.LoadData;

import output.FutureHolder;
import output.SurfaceOutputHandle;

import payload.PayloadConsumer;

import stats.EventInfo;
import stats.MetricsListener;
import stats.MetricsTracker;

import tasks.DispatchRunnable;

import text.CueSet;

import util.ParsableData;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

public final class DispatchingCallback implements
        OnImageAvailableListener,
        OnCompleteListener,
        OnSuccessListener,
        OnFailureListener,
        ListenerSet.Event,
        androidx.media3.container.SeiConsumer,
        androidx.concurrent.futures.Resolver,
        AsyncFunction,
        G_2,
        FrameProcessingErrorListener {

    /**
     * Read by onImageAvailable, consume, invoke, attachCompleter and onSuccess to choose a branch.
     * onError, apply, b, onComplete and onFailure ignore it.
     */
    public final int kind;
    public final Object target;

    /**
     * Only loadData is kept; the other arguments are dropped. The fixed kind 7 makes invoke treat
     * target as LoadData and copy its dataType onto the tracker.
     */
    public DispatchingCallback(EventInfo eventInfo, androidx.media3.exoplayer.source.LoadEventInfo loadInfo, LoadData loadData, IOException error, boolean wasCanceled) {
        this.kind = 7;
        this.target = loadData;
    }

    /**
     * eventInfo is not stored; kind and target alone drive later dispatch.
     */
    public DispatchingCallback(EventInfo eventInfo, Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * timeMs and eventInfo are dropped. Kind 8 sends invoke to a branch that only null-checks the
     * listener.
     */
    public DispatchingCallback(EventInfo eventInfo, Object target, long timeMs) {
        this.kind = 8;
        this.target = target;
    }

    @Override
    public final void onError(VideoFrameProcessingException exception) {
        // The exception is not handled on the calling thread. It is handed to the executor in
        // field listenerExecutor.
        FrameProcessorErrorHandler processor = ((ErrorHandlerHolder) this.target).processor;
        processor.listenerExecutor.execute(new DispatchRunnable(28, processor, exception));
    }

    @Override
    public final ListenableFuture apply(Object input) {
        // The Function1 target must return a ListenableFuture; if it returns anything else, this
        // cast throws.
        return (ListenableFuture) ((Function1) this.target).invoke(input);
    }

    @Override // androidx.camera.core.G_2
    public final void b(v0_2 value) {
        ((G_2) this.target).b(value);
    }

    @Override // androidx.camera.core.impl.OnImageAvailableListener
    public final void onImageAvailable(androidx.camera.core.impl.ImageReaderProxy reader) {
        switch (this.kind) {
            case 0:
                // Kind 0 takes the newest image from the reader and hands it to the bundling node,
                // which matches it to its pending request.
                SingleBundlingNode capture = (SingleBundlingNode) this.target;
                try {
                    ImageProxy latestImage = reader.acquireLatestImage();
                    if (latestImage != null) {
                        capture.matchImageWithRequest(latestImage);
                    } else {
                        // With no image available, the pending request is failed with error code
                        // 2. If no request is waiting, nothing happens.
                        PendingRequest request = (PendingRequest) capture.pendingRequest;
                        if (request != null) {
                            capture.sendCaptureError(new CaptureError(request.id, new ImageCaptureException(2, "Failed to acquire latest image", null)));
                        }
                    }
                    return;
                } catch (IllegalStateException e) {
                    PendingRequest failedRequest = (PendingRequest) capture.pendingRequest;
                    if (failedRequest != null) {
                        capture.sendCaptureError(new CaptureError(failedRequest.id, new ImageCaptureException(2, "Failed to acquire latest image", e)));
                        return;
                    }
                    return;
                }
            default:
                // Every other kind treats target as a MetadataImageReader and counts the image as
                // available but not yet acquired.
                MetadataImageReader imageReader = (MetadataImageReader) this.target;
                // The counter is bumped under the lock, but imageIncoming(reader) runs after the lock is
                // released.
                synchronized (imageReader.lock) {
                    imageReader.unAcquiredAvailableImageCount++;
                }
                imageReader.imageIncoming(reader);
                return;
        }
    }

    @Override
    public final void consume(long timeUs, ParsableData data) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 10:
                // Kind 10 uses PayloadConsumer.consume and every other kind uses consumePayload.
                // Both get the same timestamp, data and output list.
                PayloadConsumer.consume(timeUs, data, ((OutputGroup) target).outputs);
                break;
            default:
                PayloadConsumer.consumePayload(timeUs, data, ((OutputGroup) target).outputs);
                break;
        }
    }

    @Override
    public final void invoke(Object listener) {
        int kind = this.kind;
        Object value = this.target;
        switch (kind) {
            case 5:
                PlaybackException playbackException = (PlaybackException) value;
                ((MetricsTracker) listener).pendingError = playbackException;
                break;
            case 6:
                androidx.media3.exoplayer.DecoderCounters counters = (androidx.media3.exoplayer.DecoderCounters) value;
                MetricsTracker frameTracker = (MetricsTracker) listener;
                // The counts add up across calls instead of being replaced. For example, two
                // events with 3 and then 2 dropped buffers leave droppedFrames 5 higher.
                frameTracker.droppedFrames += counters.droppedBufferCount;
                frameTracker.playedFrames += counters.renderedOutputBufferCount;
                break;
            case 7:
                LoadData loadData = (LoadData) value;
                MetricsTracker loadTracker = (MetricsTracker) listener;
                // getClass() here only throws NullPointerException if the listener is null; its
                // result is not used.
                loadTracker.getClass();
                loadTracker.loadDataType = loadData.dataType;
                break;
            case 8:
                MetricsListener metricsListener = (MetricsListener) listener;
                metricsListener.getClass();
                break;
            case 23:
                MediaMetadata mediaMetadata = (MediaMetadata) value;
                ((PlayerListener) listener).onMediaMetadataChanged(mediaMetadata);
                break;
            case 24:
                androidx.media3.common.AudioAttributes audioAttributes = (androidx.media3.common.AudioAttributes) value;
                ((PlayerListener) listener).onAudioAttributesChanged(audioAttributes);
                break;
            case 25:
                TrackSelectionParameters parameters = (TrackSelectionParameters) value;
                ((PlayerListener) listener).onTrackSelectionParametersChanged(parameters);
                break;
            case 26:
                CueSet cues = (CueSet) value;
                ((PlayerListener) listener).onCues(cues);
                break;
            case 27:
                androidx.media3.exoplayer.PlayerComponentListener player = (androidx.media3.exoplayer.PlayerComponentListener) value;
                ((PlayerListener) listener).onMediaMetadataChanged(player.player.mediaMetadata);
                break;
            // Any kind not listed lands here, so its value must be a Metadata.
            default:
                Metadata metadata = (Metadata) value;
                ((PlayerListener) listener).onMetadata(metadata);
                break;
        }
    }

    @Override // androidx.concurrent.futures.Resolver
    public final Object attachCompleter(androidx.concurrent.futures.Completer completer) {
        switch (this.kind) {
            case 12:
                // Kind 12 keeps the completer on the holder so the holder can finish the future
                // later. The returned string is a text label for that future.
                FutureHolder holder = (FutureHolder) this.target;
                holder.completer = completer;
                return "SettableFuture hashCode: " + holder.hashCode();
            case 13:
                ((SurfaceOutputHandle) this.target).closeCompleter = completer;
                return "SurfaceOutputImpl close future complete";
            case 18:
                androidx.camera.core.CameraX cameraX = (androidx.camera.core.CameraX) this.target;
                // The camera factory is shut down first, then the repository's cameras are
                // released under camerasLock.
                cameraX.cameraFactory.shutdown();
                androidx.camera.core.impl.CameraRepository repository = cameraX.cameraRepository;
                ListenableFuture deinitFuture;
                synchronized (repository.camerasLock) {
                    // With no cameras left, the call reuses any deinit future still in progress;
                    // if there is none, it gets an already-completed void future.
                    if (repository.cameras.isEmpty()) {
                        deinitFuture = repository.deinitFuture;
                        if (deinitFuture == null) {
                            deinitFuture = Futures.immediateVoidFuture();
                        }
                    } else {
                        androidx.concurrent.futures.SafeFuture pendingFuture = repository.deinitFuture;
                        if (pendingFuture == null) {
                            // The future is built once and kept in deinitFuture, so concurrent shutdowns
                            // share it. Kind 21 routes this callback to the default branch, which
                            // stores its completer as deinitCompleter.
                            pendingFuture = CallbackFutures.getFuture(new DispatchingCallback(repository, 21));
                            repository.deinitFuture = pendingFuture;
                        }
                        // Cameras are copied into releasingCameras before release starts. Clearing cameras afterwards
                        // makes a second call take the empty branch and get the same deinitFuture.
                        repository.releasingCameras.addAll(repository.cameras.values());
                        for (androidx.camera.core.impl.CameraInternal camera : repository.cameras.values()) {
                            // Each camera's release future gets a runnable tied to this repository
                            // and camera. It runs on a direct executor, on whichever thread
                            // completes the release.
                            camera.release().addListener(new DispatchRunnable(17, repository, camera), com.google.common.util.concurrent.MoreExecutors.directExecutor());
                        }
                        repository.cameras.clear();
                        deinitFuture = pendingFuture;
                    }
                }
                // The caller's completer is chained to deinitFuture and run on cameraX.cameraExecutor.
                deinitFuture.addListener(new DispatchRunnable(11, cameraX, completer), cameraX.cameraExecutor);
                return "CameraX shutdownInternal";
            default:
                // The default branch is reached through kind 21 from the shutdown path above.
                // Storing the completer under camerasLock orders it with the updates to cameras
                // and deinitFuture.
                androidx.camera.core.impl.CameraRepository cameraRepository = (androidx.camera.core.impl.CameraRepository) this.target;
                synchronized (cameraRepository.camerasLock) {
                    cameraRepository.deinitCompleter = completer;
                }
                return "CameraRepository-deinit";
        }
    }

    @Override
    public final void onComplete(Task task) {
        Object target = this.target;
        MethodChannel.Result result = ((SettingsCheck) target).result;
        // A failed settings check is reported as location services being disabled, not as an
        // exception.
        if (!task.isSuccessful()) {
            result.error(ErrorCodes.locationServicesDisabled.toString(), ErrorCodes.locationServicesDisabled.toDescription(), null);
            return;
        }
        LocationSettingsResponse locationSettingsResponse = (LocationSettingsResponse) task.getResult();
        if (locationSettingsResponse == null) {
            result.error(ErrorCodes.locationServicesDisabled.toString(), ErrorCodes.locationServicesDisabled.toDescription(), null);
            return;
        }
        LocationSettingsStates locationSettingsStates = locationSettingsResponse.getLocationSettingsStates();
        // Missing settings states count as neither provider being usable. The result is true if
        // GPS or network location is usable.
        boolean gpsUsable = locationSettingsStates != null && locationSettingsStates.isGpsUsable();
        boolean networkUsable = locationSettingsStates != null && locationSettingsStates.isNetworkLocationUsable();
        result.success(gpsUsable || networkUsable);
    }

    @Override
    public final void onFailure(Exception exception) {
        ResultCallback resultCallback = (ResultCallback) this.target;
        // The exception is not passed on. The callback always gets the fixed
        // errorWhileAcquiringPosition code.
        Log.e("Geolocator", "Error trying to get last the last known GPS location");
        resultCallback.onError(ErrorCodes.errorWhileAcquiringPosition);
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            // Kind 2 ignores the result and starts location updates with the tracker's stored
            // request.
            case 2:
                PositionTracker tracker = (PositionTracker) this.target;
                tracker.requestUpdates(tracker.locationRequest);
                break;
            default:
                ((ResultCallback) this.target).onPositionChanged((Location) result);
                break;
        }
    }

    public DispatchingCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
