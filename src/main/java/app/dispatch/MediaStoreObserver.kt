/*
 * Holds one of three unrelated setups in a shared set of untyped fields, and the constructor used
 * decides which one. The first setup holds media store change observers that report to a Flutter
 * method channel. The second holds a keyed set of frame-processor input handlers, and the third
 * tracks the audio route for an output listener. Each method casts the fields to the types its own
 * constructor stored, so it works only on an instance built by that constructor. startObserving
 * and stopObserving are both guarded by registered, so repeated calls do nothing.
 */
package app.dispatch

import android.content.Context
import android.media.AudioDeviceInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.SparseArray
import androidx.media3.common.VideoFrameProcessingException
import androidx.media3.effect.TexIdTextureManager
import androidx.media3.effect.y0_2
import core.OutputListener
import dispatch.MultiEventReceiver
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import notify.NotifyLogger
import observer.MediaChangeObserver
import playback.PlaybackEvent
import java.util.concurrent.Executor

/**
 * Shared holder for media store change notification, frame processor input handling
 * and audio route tracking; the meaning of each field depends on the constructor used.
 */
class MediaStoreObserver {
    @JvmField
    val context: Context

    @JvmField
    val listener: Any?

    @JvmField
    var channel: Any? = null

    @JvmField
    var device: Any? = null

    @JvmField
    val handler: Any?

    @JvmField
    val callback: Any?

    @JvmField
    val receiver: Any?

    @JvmField
    val target: Any?

    @JvmField
    var state: Any? = null

    /**
     * The media store setup uses this to mark its observers as registered, the frame setup stores
     * its enabled flag here, and onFormatsChanged acts only while it is true.
     */
    @JvmField
    var registered: Boolean = false

    /**
     * The images, video and audio content URIs are stored in target, state and device for
     * startObserving to pair with the three observers.
     */
    constructor(context: Context, messenger: BinaryMessenger, handler: Handler) {
        this.context = context
        this.listener = MediaChangeObserver(this, 3, handler)
        this.handler = MediaChangeObserver(this, 1, handler)
        callback = MediaChangeObserver(this, 2, handler)
        receiver = com.fluttercandies.photo_manager.core.utils.MediaStoreUtils.allUri()
        target = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        state = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        device = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        channel = MethodChannel(messenger, "com.fluttercandies/photo_manager/notify")
    }

    @Throws(VideoFrameProcessingException::class)
    constructor(
        context: Context, colorInfo: androidx.media3.common.ColorInfo, glObjects: androidx.media3.common.GlObjectsProvider,
        errorListener: y0_2, executor: Executor, frameListener: androidx.media3.effect.OutputFrameListener,
        surfaceFlag: Boolean, enabled: Boolean, bitmapFlag: Boolean
    ) {
        this.context = context
        this.listener = colorInfo
        handler = glObjects
        callback = errorListener
        target = executor
        receiver = frameListener
        // Keys 1 and 4 map to the same input instance, so the array holds three distinct inputs
        // under four keys.
        val array = SparseArray<Any>()
        state = array
        this.registered = enabled
        val shared = androidx.media3.effect.InputSwitcherInput(androidx.media3.effect.ExternalTextureManager(glObjects, errorListener, surfaceFlag, enabled))
        array.put(1, shared)
        array.put(4, shared)
        array.put(2, androidx.media3.effect.InputSwitcherInput(androidx.media3.effect.BitmapTextureManager(glObjects, errorListener, bitmapFlag)))
        array.put(3, androidx.media3.effect.InputSwitcherInput(TexIdTextureManager(glObjects, errorListener)))
    }

    constructor(
        context: Context, listener: OutputListener, attributes: androidx.media3.common.AudioAttributes,
        device: AudioDeviceInfo?
    ) {
        this.context = context.applicationContext
        this.listener = listener
        this.channel = attributes
        this.device = device
        // The handler runs on the looper of the calling thread, or on the main looper when the
        // caller has none.
        val looper = Looper.myLooper()
        val handlerLooper = looper ?: Looper.getMainLooper()
        handler = Handler(handlerLooper, null)
        callback = RouteCallback(this, 0)
        receiver = MultiEventReceiver(this, 1)
        val manufacturer = Build.MANUFACTURER
        // The surround sound setting URI is looked up only for two specific manufacturers; on all
        // others target stays null and no settings observer is made.
        val uri: Uri? = if (manufacturer != "Amazon" && manufacturer != "Xiaomi") {
            null
        } else {
            Settings.Global.getUriFor("external_surround_sound_enabled")
        }
        target = if (uri != null) {
            SurroundSoundObserver(this, handler as Handler, this.context.contentResolver, uri)
        } else {
            null
        }
    }

    /** Stores new direct formats and forwards a change to the audio output. */
    fun onFormatsChanged(formats: DirectFormats) {
        // Nothing happens before registration or when the formats equal the stored ones, so
        // repeated identical reports are ignored.
        if (registered && formats != state) {
            state = formats
            val output = (listener as OutputListener).output
            output.prepare()
            val current = output.capabilities
            // Output capabilities are replaced and an event is sent only when the output already
            // has capabilities that differ; a null capability leaves the output untouched.
            if (current != null && formats != current) {
                output.capabilities = formats
                val events = output.events
                events?.send(-1, PlaybackEvent(29))
            }
        }
    }

    /** Sends a media store change to the Flutter side. */
    fun notifyChange(uri: Uri?, changeType: String?, id: Long?, galleryId: Long?, mediaType: Int) {
        // A null uri becomes the string "null" here, since Kotlin's toString on a nullable value
        // does not throw.
        val map = hashMapOf<String, Any?>(
            "platform" to "android",
            "uri" to uri.toString(),
            "type" to changeType,
            "mediaType" to mediaType
        )
        // id and galleryId are added only when present, so the Flutter side sees these keys
        // missing rather than set to null.
        if (id != null) {
            map["id"] = id
        }
        if (galleryId != null) {
            map["galleryId"] = galleryId
        }
        NotifyLogger.log(map)
        (channel as MethodChannel).invokeMethod("change", map)
    }

    fun registerObserver(observer: MediaChangeObserver, uri: Uri) {
        // Passing true also reports changes under descendant URIs; the URI is recorded on the
        // observer only after registration.
        context.contentResolver.registerContentObserver(uri, true, observer)
        observer.uri = uri
    }

    /** Releases every input handler that is not released yet. */
    fun release() {
        val inputs = state as SparseArray<*>
        for (i in 0 until inputs.size()) {
            val input = inputs.get(inputs.keyAt(i)) as androidx.media3.effect.InputSwitcherInput
            // The released flag makes each input release only once, which matters because keys 1
            // and 4 share one input.
            if (!input.released) {
                input.released = true
                input.textureManager.release()
                val shaderProgram = input.samplingGlShaderProgram
                if (shaderProgram != null) {
                    shaderProgram.release()
                }
            }
        }
    }

    fun startObserving() {
        if (registered) {
            return
        }
        // Observers are paired with the images, video and audio URIs in that order, and registered
        // is set only after all three calls return.
        registerObserver(handler as MediaChangeObserver, target as Uri)
        registerObserver(listener as MediaChangeObserver, state as Uri)
        registerObserver(callback as MediaChangeObserver, device as Uri)
        registered = true
    }

    fun stopObserving() {
        if (!registered) {
            return
        }
        // The flag is cleared before unregistering, so a later startObserving registers again even
        // if an unregister call throws.
        registered = false
        context.contentResolver.unregisterContentObserver(handler as MediaChangeObserver)
        context.contentResolver.unregisterContentObserver(listener as MediaChangeObserver)
        context.contentResolver.unregisterContentObserver(callback as MediaChangeObserver)
    }
}
