// Stand-in for MapLibre's MapSnapshotter, compiled over the real class from the MapLibre AAR: the
// real one renders through native code. This one loads the style (asset styles must exist) and
// draws a bitmap of the asked width and height times the pixel ratio, with the camera target
// marked at its centre, then answers on the main thread like the real one.
package org.maplibre.android.snapshotter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.maps.Style
import kotlin.math.max
import kotlin.math.roundToInt

open class MapSnapshotter(private val context: Context, private val options: Options) {

    private val handler = Handler(Looper.getMainLooper())
    private var callback: SnapshotReadyCallback? = null
    private var errorHandler: ErrorHandler? = null
    private var pending: Runnable? = null

    fun interface SnapshotReadyCallback {
        fun onSnapshotReady(snapshot: MapSnapshot)
    }

    fun interface ErrorHandler {
        fun onError(error: String)
    }

    class Options(val width: Int, val height: Int) {
        var pixelRatio = 1f
            private set
        var cameraPosition: CameraPosition? = null
            private set
        var builder: Style.Builder? = null
            private set
        fun withStyleBuilder(builder: Style.Builder) = apply { this.builder = builder }

        fun withCameraPosition(cameraPosition: CameraPosition) = apply { this.cameraPosition = cameraPosition }

        fun withPixelRatio(pixelRatio: Float) = apply { this.pixelRatio = pixelRatio }

        /** No logo is drawn here either way. */
        fun withLogo(showLogo: Boolean) = this
    }

    fun start(callback: SnapshotReadyCallback, errorHandler: ErrorHandler?) {
        this.callback = callback
        this.errorHandler = errorHandler
        val work = Runnable {
            pending = null
            val styleError = loadStyle()
            if (styleError != null) a(this, styleError) else b(this, MapSnapshot(draw()))
        }
        pending = work
        handler.post(work)
    }

    fun cancel() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
        reset()
    }

    private fun reset() {
        callback = null
        errorHandler = null
    }

    /** Null when the style can be read; asset styles are opened, remote ones are taken as given. */
    private fun loadStyle(): String? {
        val uri = options.builder?.uri ?: return if (options.builder?.json != null) null else "Style is not set"
        if (!uri.startsWith("asset://")) return null
        return try {
            context.assets.open(uri.removePrefix("asset://")).close()
            null
        } catch (e: Exception) {
            "Failed to load style $uri: ${e.message}"
        }
    }

    private fun draw(): Bitmap {
        val width = max(1, (options.width * options.pixelRatio).roundToInt())
        val height = max(1, (options.height * options.pixelRatio).roundToInt())
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(242, 239, 233))
        // The camera target sits at the centre of the image.
        if (options.cameraPosition?.target != null) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(214, 64, 52) }
            canvas.drawCircle(width / 2f, height / 2f, 6f * options.pixelRatio, paint)
        }
        return bitmap
    }

    companion object {
        /** Reports a failed snapshot to the error handler, once. */
        @JvmStatic
        fun a(snapshotter: MapSnapshotter, error: String) {
            val handler = snapshotter.errorHandler
            snapshotter.reset()
            handler?.onError(error)
        }

        /** Hands a finished snapshot to the callback, once. */
        @JvmStatic
        fun b(snapshotter: MapSnapshotter, snapshot: MapSnapshot) {
            val callback = snapshotter.callback
            snapshotter.reset()
            callback?.onSnapshotReady(snapshot)
        }
    }
}
