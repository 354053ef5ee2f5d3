/*
 * Calls CameraX-side pieces the way CameraX calls them and checks what they produce. It covers
 * CameraIdentifier's rules, capture config copying, option updates that wait until the control is
 * active, use case to type mapping, feature groups resolved against a camera's dynamic ranges, and
 * callbacks that pass on images and capture results. Work meant for a camera thread goes to Later,
 * which holds tasks until runAll, so each test can assert both before and after that thread has
 * run. The fakes Result and Image, and the camera helper, supply only the values each piece reads.
 */
package camera

import android.media.ImageWriter
import android.os.Looper
import androidx.camera.camera2.internal.SingleBundlingNode
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraIdentifier
import androidx.camera.core.DynamicRange
import androidx.camera.core.UseCase
import androidx.camera.core.ImageCapture
import androidx.camera.core.featuregroup.impl.UseCaseType
import androidx.camera.core.featuregroup.impl.feature.VideoStabilizationFeature.StabilizationMode
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.UseCaseConfigFactory.CaptureType
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.SessionConfig
import androidx.camera.core.Preview
import androidx.media3.effect.y0_2
import app.callbacks.CaptureCallbackAdapter
import app.callbacks.CaptureError
import app.callbacks.DispatchingCallback
import app.callbacks.ImageInput
import app.callbacks.ImageProcessor
import app.callbacks.PendingRequest
import app.callbacks.ProcessingResultConsumer
import app.camera.capture.CaptureAdapter
import app.camera.capture.ResolvedGroup
import camera.usecase.UseCaseTypes
import concurrent.CallbackFutures
import feature.DynamicRangeFeature
import feature.VideoStabilizationFeature
import imaging.ImageReleaseListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import results.CaptureResultEntry
import session.UseCaseHolder
import session.WrappedCaptureResult
import sharing.StreamSharing
import sharing.StreamSharingConfig
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

/** Job 37: the CameraX pieces, called as CameraX calls them. */
@RunWith(RobolectricTestRunner::class)
class CameraPiecesTest {

    /**
     * Builds a StreamSharingConfig over a frozen options bundle that has the capture type option
     * only when a type is given, so null means the option is absent.
     */
    private fun config(type: CaptureType?): UseCaseConfig<*> =
        StreamSharingConfig(OptionsBundle.from(MutableOptionsBundle.create().apply { if (type != null) insertOption(UseCaseConfig.OPTION_CAPTURE_TYPE, type) }))

    /**
     * Camera info reporting id 0, no state and exactly the given dynamic ranges, which is what
     * feature resolution consults.
     */
    private fun camera(vararg ranges: DynamicRange) = object : CameraInfoInternal {
        override fun getSupportedDynamicRanges() = setOf(*ranges)
        override fun getCameraId() = "0"
        override fun getCameraState(): CameraInfoInternal.Observable? = null
    }

    /** A queue that runs its tasks only when asked, as a camera thread would later. */
    private class Later : Executor {
        /**
         * Tasks run first in, first out, each removed before it runs, so a task queued during
         * runAll also runs in the same call.
         */
        val tasks = ArrayDeque<Runnable>()
        override fun execute(command: Runnable) { tasks += command }
        fun runAll() { while (tasks.isNotEmpty()) tasks.removeFirst().run() }
    }

    @Test
    fun cameraIdentifierHoldsOneOrMoreIdsAndChecksItsRules() {
        val single = CameraIdentifier(arrayListOf("0"), null)
        assertEquals("0", single.getInternalId())
        assertEquals(single, CameraIdentifier(arrayListOf("0"), null))
        val pair = CameraIdentifier(arrayListOf("0", "1"), null)
        assertEquals("CameraIdentifier{cameraIds=0,1}", pair.toString())
        // Equality follows the order of the ids, so 0,1 and 1,0 are different identifiers.
        assertFalse(pair == CameraIdentifier(arrayListOf("1", "0"), null))
        // getInternalId is only answered for a single id and throws IllegalStateException for two;
        // an empty id list is refused when the identifier is built.
        assertTrue(runCatching { pair.getInternalId() }.exceptionOrNull() is IllegalStateException)
        assertTrue(runCatching { CameraIdentifier(arrayListOf(), null) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun captureConfigBuilderCopiesEveryOptionOfTheSource() {
        val configurator = object : CaptureRequestConfigurator {}
        val source = MutableOptionsBundle.create().apply {
            insertOption(AppConfigOptions.captureRequestConfiguratorKey, configurator)
            insertOption(CaptureConfig.OPTION_JPEG_QUALITY, 90)
        }
        // The builder is expected to carry every option of source, the app's configurator key as
        // well as JPEG quality.
        val builder = CaptureConfigBuilder.create(source)
        val first = builder.toCaptureConfig()
        assertSame(configurator, first.config.retrieveOption(AppConfigOptions.captureRequestConfiguratorKey, null))
        assertEquals(90, first.config.retrieveOption(CaptureConfig.OPTION_JPEG_QUALITY, null))
        // getMutableConfig() is the builder's own bundle; a settings object already built does not change.
        builder.getMutableConfig().insertOption(CaptureConfig.OPTION_JPEG_QUALITY, 70)
        assertEquals(70, builder.toCaptureConfig().config.retrieveOption(CaptureConfig.OPTION_JPEG_QUALITY, null))
        assertEquals(90, first.config.retrieveOption(CaptureConfig.OPTION_JPEG_QUALITY, null))
    }

    @Test
    fun optionUpdatesCompleteWhenActiveAndANewerOneCancelsAPendingOne() {
        val cameraThread = Later()
        val impl = Camera2CameraControlImpl()
        // The control's work goes through a sequential executor over Later, so updates run only on
        // runAll, in the order submitted.
        val control = y0_2(impl, androidx.camera.core.impl.utils.executor.SequentialExecutor(cameraThread))
        // Request 0 is made while the control is inactive.
        val pending = CallbackFutures.getFuture(CaptureOptionsResolver(control, 0))
        cameraThread.runAll()
        // Inactive: the update waits and stays marked pending.
        assertFalse(pending.isDone)
        assertTrue(control.pendingUpdate)
        control.active = true
        // With the control now active, request 1 is expected to cancel the pending request 0 and
        // complete with null.
        val cleared = CallbackFutures.getFuture(CaptureOptionsResolver(control, 1))
        cameraThread.runAll()
        // get wraps the failure in ExecutionException, and the cause is
        // OperationCanceledException.
        val cause = runCatching { pending.get() }.exceptionOrNull() as ExecutionException
        assertTrue(cause.cause is CameraControl.OperationCanceledException)
        assertNull(cleared.get())
        // Exactly one session config update is made, after which nothing is pending and no
        // completer is held.
        assertEquals(1, impl.sessionConfigUpdates)
        assertFalse(control.pendingUpdate)
        assertNull(control.completer)
    }

    @Test
    fun useCasesMapToTheirTypesInOrder() {
        with(UseCaseTypes) {
            assertEquals(UseCaseType.PREVIEW, Preview(config(null)).toUseCaseType())
            // A Preview is a PREVIEW even when its config says video; the first match wins.
            assertEquals(UseCaseType.PREVIEW, Preview(config(CaptureType.VIDEO_CAPTURE)).toUseCaseType())
            assertEquals(UseCaseType.IMAGE_CAPTURE, ImageCapture(config(null)).toUseCaseType())
            // A plain UseCase maps by its capture type: VIDEO_CAPTURE for a video type, UNDEFINED
            // with none.
            assertEquals(UseCaseType.VIDEO_CAPTURE, UseCase(config(CaptureType.VIDEO_CAPTURE)).toUseCaseType())
            assertEquals(UseCaseType.STREAM_SHARING, StreamSharing(config(null)).toUseCaseType())
            assertEquals(UseCaseType.UNDEFINED, UseCase(config(null)).toUseCaseType())
            // Mapping from the config alone reads only the capture type option.
            assertEquals(UseCaseType.STREAM_SHARING, config(CaptureType.STREAM_SHARING).toUseCaseTypeFromCaptureType())
            assertEquals(UseCaseType.UNDEFINED, config(null).toUseCaseTypeFromCaptureType())
        }
    }

    @Test
    fun featureGroupsResolveByWhatTheFeaturesAnswer() {
        val hdr = DynamicRangeFeature()
        val stabilization = VideoStabilizationFeature(StabilizationMode.ON)
        val preview = SessionConfig(listOf(Preview(config(null))), emptySet())
        // Resolves a group of the HDR and stabilization features for a session on the given camera
        // and returns the features the resolved group kept.
        fun resolve(session: SessionConfig, info: CameraInfoInternal) =
            (CaptureAdapter(info, 0).resolveFeatureGroup(session, arrayListOf(hdr, stabilization), 0, ArrayList<Any>())
                as ResolvedGroup).group.features

        // With HLG 10-bit supported both features are kept.
        assertEquals(setOf(hdr, stabilization), resolve(preview, camera(DynamicRange.HLG_10_BIT)))
        // The camera lacks HLG, so the group falls back to the features it can have.
        assertEquals(setOf(stabilization), resolve(preview, camera(DynamicRange(1, 8))))
        // One use case that refuses the range fails the feature.
        val picky = object : Preview(config(null)) {
            override fun getSupportedDynamicRanges(cameraInfo: CameraInfoInternal) = setOf(DynamicRange(1, 8))
        }
        assertEquals(setOf(stabilization), resolve(SessionConfig(listOf(picky), emptySet()), camera(DynamicRange.HLG_10_BIT)))
        // Without a Preview or video use case neither feature can be had.
        assertEquals(emptySet<Any>(), resolve(SessionConfig(listOf(ImageCapture(config(null))), emptySet()), camera(DynamicRange.HLG_10_BIT)))
        // resolveUseCase gives a reason whose text names the feature and the use cases it needs.
        assertEquals("VideoStabilizationFeature(mode=ON) requires Preview or VideoCapture",
            CaptureAdapter.resolveUseCase(stabilization, listOf(ImageCapture(config(null)))).toString())
    }

    @Test
    fun imageReleasesReachTheCallbackOnTheExecutor() {
        val cameraThread = Later()
        val released = mutableListOf<ImageWriter>()
        // The listener is expected to post the release to the executor instead of calling the
        // callback right away.
        val listener = ImageReleaseListener(androidx.camera.core.impl.utils.executor.SequentialExecutor(cameraThread),
            ImageWriter.OnImageReleasedListener { released += it })
        // Shadow.newInstanceOf makes an ImageWriter without running its constructor.
        val writer = Shadow.newInstanceOf(ImageWriter::class.java)
        listener.onImageReleased(writer)
        assertTrue(released.isEmpty())
        cameraThread.runAll()
        assertEquals(listOf(writer), released)
    }

    /**
     * Fake capture result carrying only a timestamp.
     */
    private class Result(private val ts: Long) : CameraCaptureResult { override fun getTimestamp() = ts }

    /**
     * Fake 4 x 3 image with no planes that records whether it was closed.
     */
    private class Image : ImageProxy {
        var closed = false
        override fun getPlanes() = emptyArray<ImageProxy.Plane>()
        override fun getWidth() = 4
        override fun getHeight() = 3
        override fun close() { closed = true }
    }

    @Test
    fun captureCallbacksForwardStoreAndPost() {
        // Stream sharing: every repeating callback of every child gets the result with its tag.
        val got = mutableListOf<CameraCaptureResult>()
        val child = UseCase(config(null)).apply {
            // The child's attached session config has one repeating callback and the tag "tag";
            // the adapter is expected to wrap the result with that tag for it.
            attachedSessionConfig = androidx.camera.core.impl.SessionConfig(CaptureConfig(MutableOptionsBundle.create(), listOf(object : CameraCaptureCallback() { override fun onCaptureCompleted(id: Int, r: CameraCaptureResult) { got += r } }), "tag"))
        }
        val holder = UseCaseHolder().apply { useCases += child }
        CaptureCallbackAdapter(holder).onCaptureCompleted(5, Result(100))
        val wrapped = got.single() as WrappedCaptureResult
        assertEquals("tag", wrapped.tagBundle)
        assertEquals(100L, wrapped.getTimestamp())

        // Metadata reader: a result is kept by timestamp and paired with the waiting image.
        val pairs = mutableListOf<android.util.Pair<Any, ImageProxy>>()
        val reader = androidx.camera.core.MetadataImageReader { pairs += it }
        val image = Image()
        // The image arrives first and waits; the result with timestamp 200 is then paired with it.
        reader.imageIncoming { image }
        val result = Result(200)
        CaptureCallbackAdapter(reader, 2).onCaptureCompleted(1, result)
        assertEquals(result, (pairs.single().first as CaptureResultEntry).result)
        assertSame(image, pairs.single().second)
        // Once the reader is closed, a later result is expected to leave no pending image info
        // behind.
        reader.closed = true
        CaptureCallbackAdapter(reader, 2).onCaptureCompleted(1, Result(300))
        assertTrue(reader.pendingImageInfos.isEmpty())

        // Capture started: kind 0 tells its target on the main thread, not inline.
        var started = 0
        CaptureCallbackAdapter(Runnable { started++ }, 0).d(1)
        CaptureCallbackAdapter(Runnable { started++ }, 1).d(1)
        assertEquals(0, started)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, started)
    }

    @Test
    fun anImageReadyGoesOnWithItsRequestAndAMissingOneFailsIt() {
        val images = mutableListOf<Any>()
        val errors = mutableListOf<Any>()
        // The node gets one sink for images and one for errors; pending request 9 is what both are
        // tied to.
        val node = SingleBundlingNode({ images += it }, { errors += it }).apply { pendingRequest = PendingRequest(9) }
        val image = Image()
        DispatchingCallback(node, 0).onImageAvailable { image }
        assertSame(image, (images.single() as android.util.Pair<*, *>).second)
        DispatchingCallback(node, 0).onImageAvailable { null }
        // A null image and an acquire that throws each become a CaptureError for request 9; the
        // thrown exception is kept as the cause.
        DispatchingCallback(node, 0).onImageAvailable { throw IllegalStateException("closed") }
        assertEquals(listOf(9, 9), errors.map { (it as CaptureError).requestId })
        val failure = (errors[1] as CaptureError).exception
        assertEquals(2, failure.imageCaptureError)
        assertEquals("closed", failure.cause!!.message)
        node.pendingRequest = null
        // With no pending request, a missing image reports nothing, so the error count stays at 2.
        DispatchingCallback(node, 0).onImageAvailable { null }
        assertEquals(2, errors.size)
    }

    @Test
    fun processedImagesGoToTheirOutputAndAbortedOnesAreClosed() {
        val thread = Later()
        val main = mutableListOf<ImageInput>()
        val postview = mutableListOf<ImageInput>()
        val processor = ImageProcessor(thread, { main += it }, { postview += it })
        val input = ImageInput(PendingRequest(1), Image())
        // One consumer of each kind accepts the same input; nothing reaches either output until
        // the thread runs, then each output holds it once.
        ProcessingResultConsumer(processor, 0).accept(input)
        ProcessingResultConsumer(processor, 1).accept(input)
        assertTrue(main.isEmpty())
        thread.runAll()
        assertEquals(listOf(input), main)
        assertEquals(listOf(input), postview)
        // An aborted request is expected to queue no task, and its image is closed instead of
        // being passed on.
        val aborted = ImageInput(PendingRequest(2).apply { state.aborted = true }, Image())
        ProcessingResultConsumer(processor, 0).accept(aborted)
        ProcessingResultConsumer(processor, 1).accept(aborted)
        assertTrue(thread.tasks.isEmpty())
        assertTrue((aborted.image as Image).closed)
    }
}
