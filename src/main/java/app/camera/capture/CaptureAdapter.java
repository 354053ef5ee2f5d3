package app.camera.capture;

import futures.ChainedFuture;
import futures.CombinedFuture;

import usecase.TargetOptions;
import usecase.UseCases;

import app.dispatch.AudioEventDispatcher;
import app.dispatch.AudioRenderer;
import app.dispatch.DispatchTask;

import processing.ImageInput;
import processing.JpegPacket;

import codec.BufferEnqueuer;

import connection.Connection;
import connection.ConnectionFinder;
import connection.ConnectionPlanner;
import connection.ConnectPlan;
import connection.ConnectResult;

import pipeline.CaptureRequest;

import selection.Session;

import encoding.DataEncoder;
import encoding.EncodeOptions;

import segments.SegmentIndex;

import source.SegmentLocation;

import feature.GroupFeature;

import group.FeatureGroup;

import function.Mapper;

import sharing.StreamSharing;
import sharing.StreamSharingConfig;

import logging.Logger;

import context.ContextHolder;

import quirks.QuirkSet;

import threads.NamedThreadFactory;

import exif.ExifReader;

import events.EventDispatcher;

import crypto.DecryptionConfig;
import crypto.EncryptionInfo;

import v1.DelegateState;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Size;
import android.view.View;

import androidx.camera.core.UseCase;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.featuregroup.impl.UseCaseType;
import androidx.camera.core.featuregroup.impl.feature.FeatureTypeInternal;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.UseCaseConfigBuilder;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory.CaptureType;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.internal.CameraUseCaseAdapter.CameraException;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import androidx.camera.core.internal.utils.ImageUtil.CodecFailedException;
import androidx.camera.core.SessionConfig;
import androidx.camera.core.Preview;
import androidx.concurrent.futures.Resolver;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.C;
import androidx.media3.exoplayer.drm.DrmSession.DrmSessionException;

import com.google.android.material.appbar.AppBarLayout;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ExceptionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

/**
 * Which interface methods mean anything depends on kind, which the constructors set. Each method
 * casts delegate to the type it expects, so calling one on an adapter of another kind throws
 * ClassCastException.
 */
public final class CaptureAdapter implements Resolver, AsyncFunction, Session, OnApplyWindowInsetsListener, BufferEnqueuer, DataEncoder, UseCaseConfigBuilder, ConnectionFinder, SegmentIndex {
	public final int kind;
	public final Object delegate;

	public CaptureAdapter(Object delegate, int kind) {
		this.kind = kind;
		this.delegate = delegate;
	}
	/**
	 * This returns the use case a feature needs but that is missing from the list, or null when it
	 * is present. Dynamic range, FPS range and stabilization need Preview or VideoCapture, and
	 * image format needs ImageCapture. Any other feature type throws.
	 */
	public static UseCaseRequirement resolveUseCase(GroupFeature selector, List<UseCase> useCases) {
        boolean hasImageCapture = false;
        if (!useCases.isEmpty()) {
            Iterator<UseCase> it = useCases.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next() instanceof ImageCapture) {
                    hasImageCapture = true;
                    break;
                }
            }
        }

        boolean hasPreviewOrVideo = false;
        if (!useCases.isEmpty()) {
            for (UseCase useCase : useCases) {
                if ((useCase instanceof Preview) || UseCases.isVideoCapture(useCase)) {
                    hasPreviewOrVideo = true;
                    break;
                }
            }
        }

        FeatureTypeInternal unsupportedType = selector.getFeatureType();
        String unsupportedUseCase;
        switch (unsupportedType) {
            case DYNAMIC_RANGE:
            case FPS_RANGE:
            case VIDEO_STABILIZATION:
                unsupportedUseCase = UseCaseType.PREVIEW + " or " + UseCaseType.VIDEO_CAPTURE;
                if (hasPreviewOrVideo) {
                    unsupportedUseCase = null;
                }
                break;
            case IMAGE_FORMAT:
                unsupportedUseCase = UseCaseType.IMAGE_CAPTURE.toString();
                if (hasImageCapture) {
                    unsupportedUseCase = null;
                }
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return unsupportedUseCase != null ? new UseCaseRequirement(unsupportedUseCase, selector) : null;
    }
	public DecryptionConfig getFormat() {
        return null;
    }
    public ResolutionResult resolveFeatureGroup(SessionConfig featureCombo,
                                    ArrayList featureList,
                                    int index,
                                    List supportedCombos) {

        // Every feature has been decided on, so the accumulated combination is validated once
        // here.
        if (index >= featureList.size()) {
            Set filteredCombo = SetsKt.plus((Set) featureCombo.requiredFeatures, (Iterable) supportedCombos);
            filteredCombo.toString();
            Objects.toString((List) featureCombo.useCases);

            CameraInfoInternal cameraInfo = (CameraInfoInternal) delegate;

            com.bumptech.glide.AppHelpers.isDebugLoggable("DefaultFeatureGroupResolver");
            FeatureGroup featureGroup = new FeatureGroup(filteredCombo);

            FeatureGroup configGroup = featureGroup;
            boolean isValid = true;

            for (Object item : filteredCombo) {
                GroupFeature feature = (GroupFeature) item;
                if (!feature.isSupportedBy(featureCombo, cameraInfo)) {
                    feature.toString();
                    com.bumptech.glide.AppHelpers.isDebugLoggable("CameraInfoInternal");
                    isValid = false;
                    break;
                }
            }


            // A combination resolves only if every feature accepts it and the b_2.checkFeatureGroup check does not
            // throw. Either failure yields Unresolved, so the caller falls back to the other
            // branch.
            if (isValid) {
                try {
                    android.support.v4.media.session.b_2.checkFeatureGroup(cameraInfo, featureCombo, configGroup);
                } catch (IllegalArgumentException | CameraException e) {
                    isValid = false;
                    com.bumptech.glide.AppHelpers.isLoggable(Log.DEBUG, com.bumptech.glide.AppHelpers.logTag("CameraInfoInternal"));
                }
                if (isValid) {
                    return new ResolvedGroup(new FeatureGroup(filteredCombo));
                }
            }
            return Unresolved.INSTANCE;
        }

        // The branch that adds featureList[index] to supportedCombos is tried first. The branch with
        // supportedCombos unchanged is tried only if the first one does not resolve. With n
        // features this can reach 2^n leaves, so 3 features give up to 8 validations.
        ResolutionResult maxResult = resolveFeatureGroup(featureCombo, featureList, index + 1,
                CollectionsKt.plus((java.util.Collection) supportedCombos, featureList.get(index)));
        return maxResult instanceof ResolvedGroup ? maxResult : resolveFeatureGroup(featureCombo, featureList, index + 1, supportedCombos);
    }

	@Override
	public ListenableFuture apply(Object input){return Futures.immediateFuture(((Mapper) delegate).apply(input));}
	public boolean isSupported(String mimeType){return false;}
	@Override
	public MutableConfig getMutableConfig() { return (MutableOptionsBundle)delegate;}
	@Override
	public UseCaseConfig getUseCaseConfig()  { return new StreamSharingConfig(OptionsBundle.from((MutableOptionsBundle)delegate));}
	@Override
	public boolean encode(Object data, File file, EncodeOptions options) {
        InputStream is = (InputStream) data;
        com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool byteArrayPool = (com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool) delegate;
        byte[] buffer = (byte[]) byteArrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.close();
            success = true;
        } catch (IOException e) {
            Log.isLoggable("StreamEncoder", Log.DEBUG);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            byteArrayPool.put(buffer);
        }

        return success;
    }
	public void onCaptureStarted(EventDispatcher value) {}
	public void onCaptureResult(EventDispatcher captureResult){}
	@Override
	public void shutdown(){}
	@Override
	public void release(){}
	@Override
	public void flush(){}
	@Override
	public void start()  {}
	@Override
	public long getLatency(long presentingPositionUs, long playoutStartSystemTimeUs) { return 0; }
	/**
	 * This value is Long.MIN_VALUE + 1 and is returned for every input.
	 */
	@Override
	public long getUnsetTimestamp(long eventTimeMs, long value) { return C.TIME_UNSET; }
	@Override
	public long getBufferedPosition(long positionUs, long bufferedDurationUs) { return 0; }
	@Override
	public long adjustTimestamp(long timeMs) { return 1; }
	@Override
	public long getRate(long mediaTimeUs, long speed) { return 1; }
	@Override
	public long getOffset(long playbackOffsetMs) { return 0; }
	@Override
	public boolean isReady(){ return true;}
	@Override
	public long getPosition() {return 0;}
	/**
	 * The start time is returned unchanged, whatever the discontinuity.
	 */
	@Override
	public long snapPosition(long positionDiscontinuityUs, long startTimeUs) {return startTimeUs;}
	public UUID getUuid() {return androidx.media3.common.C.UUID_NIL;}
	public int getTrackCount() {return 1;}
	@Override
	public void setParameters(Bundle params)  { ((MediaCodec)delegate).setParameters(params);}
	public DrmSessionException getDrmError() { return (DrmSessionException)delegate; }
    public void onAudioSinkError(Exception audioSinkError) {
        Logger.error("MediaCodecAudioRenderer", "Audio sink error", audioSinkError);
        AudioEventDispatcher dispatcher = ((AudioRenderer) delegate).eventDispatcher;
        Handler handler = dispatcher.handler;
        if (handler != null) {
            // With no handler the error is logged but no event is dispatched.
            handler.post(new DispatchTask(dispatcher, audioSinkError, 8));
        }
    }
    @Override
    public Object attachCompleter(androidx.concurrent.futures.Completer completionCallback) {
        switch (kind) {
            case 2 -> {
                ChainedFuture chain = (ChainedFuture) delegate;
                // The completer can be attached only once. A second call fails this check before
                // anything is overwritten.
                androidx.core.util.Preconditions.checkState(chain.completer == null, "The result can only set once!");
                chain.completer = completionCallback;
                return "FutureChain[" + chain + "]";
            }
            default -> {
                CombinedFuture listFuture = (CombinedFuture) delegate;
                androidx.core.util.Preconditions.checkState(listFuture.completer == null, "The result can only set once!");
                listFuture.completer = completionCallback;
                return "ListFuture[" + this + "]";
            }
        }
    }
	@Override
	public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
		switch (kind) {
			case 10 -> {
				AppBarLayout abl = (AppBarLayout) delegate;
				WindowInsetsCompat newInsets = abl.getFitsSystemWindows() ? insets : null;
				// The cached insets change only when they differ, and only then are the three
				// scroll ranges reset to -1. When the layout does not fit system windows, the cache is set to
				// null.
				if (!Objects.equals(field(AppBarLayout.class, abl, "lastInsets"), newInsets)) {
					setField(AppBarLayout.class, abl, "lastInsets", newInsets);
					setField(AppBarLayout.class, abl, "totalScrollRange", -1);
					setField(AppBarLayout.class, abl, "downPreScrollRange", -1);
					setField(AppBarLayout.class, abl, "downScrollRange", -1);
				}
			}
			default -> {
				WindowInsetsCompat insetsImpl = insets;
				CoordinatorLayout cl = (CoordinatorLayout) delegate;
				if (!Objects.equals(field(CoordinatorLayout.class, cl, "mLastInsets"), insets)) {
					setField(CoordinatorLayout.class, cl, "mLastInsets", insets);
					int inset = insets.getSystemWindowInsetTop();
					boolean hasInsets = inset > 0;
					setField(CoordinatorLayout.class, cl, "mDrawStatusBarBackground", hasInsets);
					// Drawing is skipped only when there is no positive top inset and no
					// background.
					cl.setWillNotDraw(!hasInsets && cl.getBackground() == null);
					boolean consumed = insetsImpl.isConsumed();
					int index = 0;
					// Children are visited only while the insets are not consumed. The walk stops
					// as soon as isConsumed() reports them consumed after a child with
					// fitsSystemWindows and a behavior.
					if (!consumed) {
						int childCount = cl.getChildCount();
						while (true) {
							if (index >= childCount) {
								break;
							}
							View childAt = cl.getChildAt(index);
							if (childAt.getFitsSystemWindows()) {
								CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) childAt.getLayoutParams();
								if (params.getBehavior() != null) {
									if (insetsImpl.isConsumed()) {
										break;
									}
								}
							}
							index++;
						}
					}
					cl.requestLayout();
				}
			}
		}
		// The insets are returned as received in both branches.
		return insets;
	}
	@Override
	public SegmentLocation getFrame(long timestampNs) {return (SegmentLocation) delegate;}
	@Override
	public void queueSecureInput(int index, EncryptionInfo info, long presentationTimeUs, int flags) {((MediaCodec)delegate).queueSecureInputBuffer(index, 0, info.frameworkInfo, presentationTimeUs, flags);}
	@Override
	public void queueInput(int index, int limit, long presentationTimeUs, int flags) {((MediaCodec)delegate).queueInputBuffer(index, 0, limit, presentationTimeUs, flags);}
	@Override
	public Connection readNext() {
        try {
            IOException firstException = null;
            // Cancellation is checked before each attempt, so a canceled call ends with "Canceled"
            // rather than the last connect error.
            while (!((ConnectionPlanner) delegate).call.canceled) {
                try {
                    ConnectPlan plan = ((ConnectionPlanner) delegate).plan();
                    if (!plan.isReady()) {
                        ConnectResult connectResult = plan.connectTcp();
                        // A plain TCP success goes on with the remaining connection steps
                        if (connectResult.nextPlan == null && connectResult.failure == null) {
                            connectResult = plan.connectTlsEtc();
                        }
                        ConnectPlan nextPlan = connectResult.nextPlan;
                        Throwable failure = connectResult.failure;
                        if (failure != null) {
                            // IOException failures are caught below and may be retried. Any other
                            // Throwable leaves the loop and is rethrown unchanged.
                            throw failure;
                        }
                        // A follow-up plan goes to the front of the deferred queue, so the next
                        // plan() call takes it before any other route.
                        if (nextPlan != null) {
                            ((ConnectionPlanner) delegate).deferredPlans.addFirst(nextPlan);
                            continue;
                        }
                    }
                    return plan.handleSuccess();
                } catch (IOException e) {
                    // The first IOException is the one finally thrown, and later ones are attached
                    // to it as suppressed exceptions.
                    if (firstException == null) {
                        firstException = e;
                    } else {
                        ExceptionsKt.addSuppressed(firstException, e);
                    }
                    // Routes are retried only while the planner reports more. Once they run out,
                    // the first failure is thrown.
                    if (!((ConnectionPlanner) delegate).hasNext(null)) {
                        throw firstException;
                    }
                }
            }
            throw new IOException("Canceled");
        } catch (Throwable thrown) {
            // Checked throwables escape through the unchecked cast, so the original type reaches
            // the caller without being wrapped.
            throw sneakyThrow(thrown);
        }
    }
	@Override
	public ConnectionPlanner getSource() {return (ConnectionPlanner)delegate;}
	public JpegPacket buildJpegResultWithQuirk(CaptureRequest captureRequest,
                                           int format) {
        ImageInput request = captureRequest.input;
        CaptureAdapter quirkHolder = (CaptureAdapter) delegate;

        ImageProxy image =
                (ImageProxy) request.getImage();
        IncorrectJpegMetadataQuirk quirk = (IncorrectJpegMetadataQuirk) quirkHolder.delegate;

        byte[] result;
        // With no quirk, the whole buffer is copied without any marker walk.
        if (quirk != null) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            int size = buffer.capacity();
            result = new byte[size];
            buffer.rewind();
            buffer.get(result);

            // Walk the segment headers: if the start-of-scan marker is reached the data is kept whole,
            // otherwise it is cut from the next start-of-image marker on, if there is one.
            int start = 0;
            boolean reachedScan = false;
            int headersLength = 2;
            // Each segment starts with a 0xFF byte, read here as -1 because Java bytes are signed.
            // The loop needs four bytes in range: the marker pair plus the two length bytes.
            while (headersLength + 4 <= size && result[headersLength] == -1) {
                if (result[headersLength + 1] == -38) {
                    reachedScan = true;
                    break;
                }
                // The length is big-endian and counts its own two bytes but not the marker pair,
                // hence the +2. For example, length bytes 0x00 0x10 at offset 2 move the cursor to
                // 2 + 16 + 2 = 20.
                headersLength += ((result[headersLength + 2] & 0xFF) << 8 | result[headersLength + 3] & 0xFF) + 2;
            }
            if (!reachedScan) {
                start = -1;
                for (int i = 2; i + 1 < size; i++) {
                    if (result[i] == -1 && result[i + 1] == -40) {
                        start = i;
                        break;
                    }
                }
            }
            if (start != -1) {
                // When the scan marker was reached, start stays 0, so this still runs and trims
                // the copy to the buffer's limit. Only a failed start-of-image search (-1) keeps
                // the full copy.
                result = Arrays.copyOfRange(result, start, buffer.limit());
            }

        } else {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            result = new byte[buffer.capacity()];
            buffer.rewind();
            buffer.get(result);
        }


        androidx.camera.core.impl.utils.Exif exifData = request.getExif();
        // Exif data is required, so a request without it fails here with NullPointerException.
        Objects.requireNonNull(exifData);
        Size size = request.getSize();
        Rect clipRect = request.getCropRect();
        int rotation = request.getRotationDegrees();
        Matrix matrix = request.getSensorToBufferTransform();
        CameraCaptureResult metadata = request.getCaptureResult();
        return new JpegPacket(
                result, exifData, format, size, clipRect, rotation, matrix, metadata);
    }
    public static JpegPacket buildJpegResult(CaptureRequest imageCaptureRequest) throws ImageCaptureException {
        ImageInput imageRequest = imageCaptureRequest.input;
        ImageProxy imageData = (ImageProxy) imageRequest.getImage();
        Rect rect = imageRequest.getCropRect();

        byte[] imageBytes;
        try {
            imageBytes = androidx.camera.core.internal.utils.YuvToJpegConverter.yuvImageToJpegByteArray(imageData, rect, imageCaptureRequest.jpegQuality, imageRequest.getRotationDegrees());
        } catch (CodecFailedException e) {
            throw new ImageCaptureException(1, "Failed to encode the image to JPEG.", e);
        }

        androidx.camera.core.impl.utils.Exif exifInfo;
        try {
            ByteArrayInputStream exifInputStream = new ByteArrayInputStream(imageBytes);
            exifInfo = new androidx.camera.core.impl.utils.Exif(new ExifReader(exifInputStream));
        } catch (IOException ioException) {
            throw new ImageCaptureException(0, "Failed to extract Exif from YUV-generated JPEG", ioException);
        }

        // The JPEG bytes are already cropped, so the output size equals the crop size and the clip
        // rectangle starts at the origin.
        Size outputSize = new Size(rect.width(), rect.height());
        Rect clipRect = new Rect(0, 0, rect.width(), rect.height());

        int rotation = imageRequest.getRotationDegrees();
        Matrix translationMatrix = imageRequest.getSensorToBufferTransform();

        Matrix adjustedMatrix = new Matrix(translationMatrix);
        // The sensor transform is shifted by the crop offset. With a crop at left 100 and top 50,
        // buffer point (100, 50) maps to (0, 0).
        adjustedMatrix.postTranslate(-rect.left, -rect.top);

        CameraCaptureResult metadata = imageRequest.getCaptureResult();

        return new JpegPacket(imageBytes, exifInfo, ImageFormat.JPEG, outputSize, clipRect, rotation, adjustedMatrix, metadata);
    }

	public CaptureAdapter(Context context) {
		kind = 13;
		ContextHolder holder = new ContextHolder(context, 0);
		delegate = holder;
	}

	/**
	 * Kind 11 holds the quirk directly. Any other kind wraps a kind-11 adapter, which
	 * buildJpegResultWithQuirk reads through delegate.delegate.
	 */
	public CaptureAdapter(QuirkSet cameraConfig, int kind) {
		this.kind = kind;
		switch (kind) {
			case 11 ->
					delegate = (IncorrectJpegMetadataQuirk) cameraConfig.get(IncorrectJpegMetadataQuirk.class);
			default -> delegate = new CaptureAdapter(cameraConfig, 11);
		}
	}
	/**
	 * Any target class already set must be StreamSharing. Capture type and target class are always
	 * overwritten.
	 */
	public CaptureAdapter(MutableOptionsBundle captureConfig)
	{
		kind = 21;
		delegate = captureConfig;
		Class<?> existingTargetClass = (Class<?>) captureConfig.retrieveOption(TargetOptions.TARGET_CLASS, null);
		if (existingTargetClass != null && !existingTargetClass.equals(StreamSharing.class)) {
			throw new IllegalArgumentException(
					"Invalid target class configuration for "
							+ this
							+ ": "
							+ existingTargetClass);
		}
		captureConfig.insertOption(
				UseCaseConfig.OPTION_CAPTURE_TYPE,
				CaptureType.STREAM_SHARING);
		captureConfig.insertOption(
				TargetOptions.TARGET_CLASS,
				StreamSharing.class);
		// A caller-supplied target name is kept. Otherwise a random UUID suffix makes the name
		// unique for each config.
		if (captureConfig.retrieveOption(TargetOptions.TARGET_NAME, null) == null) {
			captureConfig.insertOption(
					TargetOptions.TARGET_NAME,
					StreamSharing.class.getCanonicalName()
							+ "-"
							+ UUID.randomUUID());
		}
	}

	public CaptureAdapter() {
		kind = 27;
		delegate = new DelegateState();
	}

	/**
	 * With no core threads and a SynchronousQueue, each task is handed straight to an idle thread,
	 * or a new thread is started. The pool can grow without limit, and idle threads end after 60
	 * seconds.
	 */
	public CaptureAdapter(NamedThreadFactory namer) {
		kind = 24;
		delegate = new ThreadPoolExecutor(
				0,
				Integer.MAX_VALUE,
				60L,
				TimeUnit.SECONDS,
				new SynchronousQueue<>(), namer);
	}

	// AppBarLayout and CoordinatorLayout keep their cached insets and scroll ranges in private
	// fields, so the insets listeners reach them by name.
	private static Object field(Class<?> owner, Object target, String name) {
		try {
			java.lang.reflect.Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setField(Class<?> owner, Object target, String name, Object value) {
		try {
			java.lang.reflect.Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			f.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
