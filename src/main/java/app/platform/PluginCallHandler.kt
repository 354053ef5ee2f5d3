/*
 * Serves several Flutter method channels from one handler class, with the branch chosen by the
 * kind given at construction: integrity tokens, geocoding, map snapshots, and any other kind for
 * video transcode, remux, probe and cancel. Each branch reads its arguments from the MethodCall
 * and replies at once on bad input. Otherwise it hands the MethodChannel.Result to a helper,
 * listener or thread that replies later. Snapshots share state through SnapshotState, so a new
 * snapshot request cancels the one still running. Method names a branch does not know get
 * notImplemented.
 */
package app.platform

import android.content.Context
import android.graphics.Bitmap
import androidx.media3.exoplayer.source.DispatchAdapter
import co.lordaria.flutter_contacts.crud.utils.IntegrityTokenRequester
import callback.ResultCallback
import dev.renravex.mobile_scanner.ReplyHandler
import io.flutter.FlutterInjector
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import kotlin.jvm.internal.Ref
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.Style
import org.maplibre.android.snapshotter.MapSnapshotter
import probe.ProbeTask

/**
 * kind stays fixed for the handler's life. Any value other than the three constants at the bottom
 * of the file selects the media branch.
 */
internal class PluginCallHandler(
    private val context: Context,
    private val kind: Int,
) :
    MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            K_INTEGRITY ->
                when (call.method) {
                    "prepare" -> {
                        // "prepare" reads no arguments. It requests a token helper from
                        // IntegrityTokenHelper and wires the same result into both the success and
                        // failure listeners.
                        IntegrityTokenHelper.requestIntegrityToken(context)
                            .addOnSuccessListener(DispatchAdapter(ReplyHandler(result, 5), 18))
                            .addOnFailureListener(ResultCallback(result, 7))
                    }

                    "requestToken" -> {
                        val requestHash = call.argument<String>("requestHash")
                        // A missing or empty requestHash is answered with null and returns before
                        // the integrity service is contacted.
                        if (requestHash.isNullOrEmpty()) {
                            result.success(null)
                            return
                        }
                        // The same BooleanRef is passed to both the success and the failure
                        // listener, so both see one shared flag.
                        val replied = Ref.BooleanRef()
                        IntegrityTokenHelper.requestIntegrityToken(context)
                            .addOnSuccessListener(DispatchAdapter(IntegrityTokenRequester(requestHash, 2, replied, result), 19))
                            .addOnFailureListener(FailureReplyListener(replied, result, 1))
                    }

                    else -> result.notImplemented()
                }

            K_GEOCODER -> {
                // lang defaults to "en" when absent and applies to both reverse and forward
                // lookups.
                val lang = call.argument<String>("lang") ?: "en"
                when (call.method) {
                    "reverse" -> {
                        val lat = call.argument<Double>("lat")
                        val lng = call.argument<Double>("lng")
                        // Both coordinates are required. If either is missing, the reply is an
                        // empty list rather than an error.
                        if (lat != null && lng != null) {
                            // Geocoder exceptions are caught on the lookup thread, which then
                            // replies an empty list instead of throwing here.
                            GeocoderUtil.geocodeInBackground(context, lang, result, ActivityInvoker(1, lat, lng))
                        } else {
                            result.success(emptyList<String>())
                        }
                    }

                    "forward" -> {
                        // A null query becomes empty and whitespace is trimmed, so a missing value
                        // and "   " both get an empty list without a lookup.
                        val query = call.argument<String>("query")?.trim().orEmpty()
                        if (query.isEmpty()) {
                            result.success(emptyList<String>())
                        } else {
                            GeocoderUtil.geocodeInBackground(context, lang, result, TaggedFunction(query, 0))
                        }
                    }

                    else -> result.notImplemented()
                }
            }

            K_SNAP -> {
                if (call.method != "snapshot") {
                    result.notImplemented()
                    return
                }
                val lat = call.argument<Double>("lat")
                val lng = call.argument<Double>("lng")
                // Defaults when arguments are absent: zoom 15.0, 240 by 160, pixel ratio 2.0.
                val zoom = call.argument<Double>("zoom") ?: 15.0
                val w = call.argument<Int>("width") ?: 240
                val h = call.argument<Int>("height") ?: 160
                val ratio = (call.argument<Double>("ratio") ?: 2.0).toFloat()
                val style = call.argument<String>("style")
                // Unlike the geocoder branch, missing input here is an error: lat, lng and a
                // non-empty style asset path are all required.
                if (lat == null || lng == null || style.isNullOrEmpty()) {
                    result.error("BAD_ARGS", "lat/lng/style required", null)
                    return
                }
                try {
                    // MapLibre is initialised before any MapSnapshotter is built.
                    MapLibre.getInstance(context)
                    val assetKey =
                        FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(style)
                    val uri = "asset://$assetKey"
                    val options =
                        MapSnapshotter.Options(w, h)
                            .withStyleBuilder(Style.Builder().fromUri(uri))
                            .withCameraPosition(
                                CameraPosition.Builder()
                                    .target(LatLng(lat, lng))
                                    .zoom(zoom)
                                    .build()
                            )
                            .withPixelRatio(ratio)
                            .withLogo(false)
                    // Only one snapshot runs at a time, and a new request cancels the previous
                    // one, whose caller is answered with an error.
                    SnapshotState.snapshotter?.let {
                        it.cancel()
                        SnapshotState.snapshotResult?.error("SNAPSHOT", "cancelled", null)
                    }
                    // The new snapshotter and its result are stored before start, so a request
                    // arriving during this snapshot can cancel it and answer its caller.
                    val snapshotter = MapSnapshotter(context, options)
                    SnapshotState.snapshotter = snapshotter
                    SnapshotState.snapshotResult = result
                    snapshotter.start(
                        { snapshot ->
                            if (SnapshotState.snapshotter === snapshotter) SnapshotState.snapshotter = null
                            val bmp = snapshot.bitmap
                            val out = ByteArrayOutputStream()
                            // The bitmap is PNG-encoded at quality 100, and those bytes are the
                            // reply.
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
                            result.success(out.toByteArray())
                        },
                        { error ->
                            if (SnapshotState.snapshotter === snapshotter) SnapshotState.snapshotter = null
                            result.error("SNAPSHOT", error, null)
                        },
                    )
                } catch (t: Throwable) {
                    // Any throw during setup, such as an asset lookup or options failure, becomes
                    // a SNAPSHOT error carrying the throwable's message.
                    result.error("SNAPSHOT", t.message, null)
                }
            }

            else ->
                when (call.method) {
                    "transcode" -> {
                        val src = call.argument<String>("src")
                        val dst = call.argument<String>("dst")
                        // src and dst are both required. Otherwise the reply is error code
                        // bad_args with no message.
                        if (src == null || dst == null) {
                            result.error("bad_args", null, null)
                            return
                        }
                        // Defaults: maxLongEdge 1280, maxShortEdge 720, video 2_000_000 and audio
                        // 96_000. The last argument to TranscodeResultCallback is 0 here and 1 for
                        // remux.
                        VideoTranscoder.transcode(
                            context = context,
                            inputPath = src,
                            outputPath = dst,
                            passthrough = false,
                            maxWidth = call.argument<Int>("maxLongEdge") ?: 1280,
                            maxHeight = call.argument<Int>("maxShortEdge") ?: 720,
                            videoBitrate = call.argument<Int>("videoBitrate") ?: 2_000_000,
                            audioBitrate = call.argument<Int>("audioBitrate") ?: 96_000,
                            callback = TranscodeResultCallback(result, dst, 0),
                        )
                    }
                    "remux" -> {
                        val src = call.argument<String>("src")
                        val dst = call.argument<String>("dst")
                        if (src == null || dst == null) {
                            result.error("bad_args", null, null)
                            return
                        }
                        // Remux passes passthrough true with both bitrates set to 0.
                        VideoTranscoder.transcode(
                            context = context,
                            inputPath = src,
                            outputPath = dst,
                            passthrough = true,
                            maxWidth = 1280,
                            maxHeight = 720,
                            videoBitrate = 0,
                            audioBitrate = 0,
                            callback = TranscodeResultCallback(result, dst, 1),
                        )
                    }
                    "probe" -> {
                        val src = call.argument<String>("src")
                        if (src == null) {
                            result.error("bad_args", null, null)
                            return
                        }
                        // Probing runs on a new thread that receives the result and replies from
                        // there.
                        Thread(ProbeTask(src, result)).start()
                    }
                    "cancel" -> {
                        // Cancels the current transformer if there is one and clears it. The reply
                        // is success even when nothing was running.
                        VideoTranscoder.transformer?.cancel()
                        VideoTranscoder.transformer = null
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
        }
    }
}

/**
 * Values for kind. Any other number routes to the media branch.
 */
private const val K_INTEGRITY = 0
private const val K_GEOCODER = 1
private const val K_SNAP = 2
