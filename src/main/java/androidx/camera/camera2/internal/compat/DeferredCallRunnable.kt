/*
 * Runs one of many unrelated deferred actions, such as camera capture callbacks, Flutter method
 * channel error replies, image loading, geocoding, share-data reading, Firebase initialization,
 * opening a URI or a ringtone picker. Each action takes four untyped argument slots and an integer
 * selector. run() switches on kind and casts each slot to the type its branch expects, so a
 * mismatched slot throws ClassCastException only when the runnable runs, not when it is built. Any
 * kind outside 0 to 12 falls to the final branch.
 */
package androidx.camera.camera2.internal.compat

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.location.Geocoder
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log
import androidx.camera.camera2.internal.k_2
import app.platform.ShareIntake
import com.cloudwebrtc.webrtc.utils.AnyThreadResult
import com.cloudwebrtc.webrtc.utils.AnyThreadSink
import com.google.android.gms.tasks.TaskCompletionSource
import com.hiennv.flutter_callkit_incoming.ImageLoaderProvider
import com.hiennv.flutter_callkit_incoming.Target
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import java.util.HashMap

/** Runnable that performs one of several deferred calls, selected by [kind]. */
class DeferredCallRunnable(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val kind: Int) : Runnable {
    override fun run() {
        // The selector is fixed at construction, so a given instance runs the same branch every
        // time it is executed.
        when (kind) {
            // Cases 0 to 2 forward a capture event to the capture callback that k_2 wraps.
            0 -> ((first as k_2).wrappedCallback as CameraCaptureSession.CaptureCallback).onCaptureCompleted(second as CameraCaptureSession, third as CaptureRequest, fourth as TotalCaptureResult)
            1 -> ((first as k_2).wrappedCallback as CameraCaptureSession.CaptureCallback).onCaptureProgressed(second as CameraCaptureSession, third as CaptureRequest, fourth as CaptureResult)
            2 -> ((first as k_2).wrappedCallback as CameraCaptureSession.CaptureCallback).onCaptureFailed(second as CameraCaptureSession, third as CaptureRequest, fourth as CaptureFailure)
            3 -> AnyThreadResult.deliverError(first as AnyThreadResult, second as String, third as String, fourth)
            4 -> AnyThreadSink.deliverError(first as AnyThreadSink, second as String, third as String, fourth)
            // The second slot is cast to a raw HashMap, so its key and value types are not checked
            // here.
            5 -> ImageLoaderProvider.loadIntoTarget(first as String, second as HashMap<*, *>, third as Target, fourth as Resources)
            6 -> { // Geocoder lookup; any failure yields an empty list
                // The callback and the lookup are plain Kotlin functions: (list) and (geocoder, callback).
                @Suppress("UNCHECKED_CAST")
                val cb = first as (List<Any?>) -> Any?
                @Suppress("UNCHECKED_CAST")
                val invoker = second as (Any?, Any?) -> Any?
                val context = third as Context
                val languageTag = fourth as String
                try {
                    // When isPresent() is false, the callback gets an empty list at once and the
                    // lookup is never called. Otherwise the lookup gets a Geocoder built for the
                    // language tag, such as "de-DE", and is responsible for calling cb.
                    if (!android.location.Geocoder.isPresent()) cb.invoke(emptyList()) else invoker.invoke(Geocoder(context, java.util.Locale.forLanguageTag(languageTag)), cb)
                } catch (_: Throwable) {
                    // The try also wraps calls to cb made inside the lookup, so an exception
                    // thrown by cb there leads to a second call with an empty list. An exception
                    // from this call propagates.
                    cb.invoke(emptyList())
                }
            }
            7 -> { // Reads the shared intent data and posts the reply
                val ctx = first as Context
                val arguments = second as android.content.Intent
                val finished = third as java.util.concurrent.atomic.AtomicBoolean
                val reply = fourth as MethodChannel.Result
                // A read failure is logged and replaced by null, so a reply is still posted.
                val result: Any? = try { ShareIntake.collectShareData(ctx, arguments) } catch (t: Throwable) { Log.w("ExampleApp", "read failed: $t"); null }
                // The read runs on whatever thread executes this runnable. The reply is posted to
                // the main handler because Flutter expects method channel replies on the platform
                // thread.
                ShareIntake.mainHandler.post(app.platform.DeferredCall(finished, 1, reply, result))
            }
            8 -> {
                val result = first as MethodChannel.Result
                val code = second as String
                val message = third as String
                val details = fourth as StringBuilder
                // The builder is converted to a String only now, so anything appended to it before
                // the runnable runs is included in the details.
                result.error(code, message, details.toString())
            }
            9 -> FlutterFirebaseCorePlugin.initializeApp(first as FlutterFirebaseCorePlugin, second as GeneratedAndroidFirebaseCore.CoreFirebaseOptions, third as String, fourth as TaskCompletionSource<*>)
            // The fourth slot is passed through as the error details and may be null.
            10 -> (first as MethodChannel.Result).error(second as String, third as String, fourth)
            11 -> {
                val activity = first as Activity
                val uri = second as Uri
                val resultHandler = third as results.ResultHandlerImpl
                val result = fourth as MethodChannel.Result
                // With no app to open the URI, the reply is an error instead of success.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (ex: ActivityNotFoundException) {
                    result.error("NO_ACTIVITY", ex.message, null)
                    // Returning here skips sendResult, so the Flutter result is replied to exactly
                    // once.
                    return
                }
                // Success is reported with a null payload.
                resultHandler.sendResult(result, null)
            }
            12 -> { // Ringtone picker
                val activity = first as Activity
                val request = second as picker.PickerRequest
                val ringtoneType = third as String
                val call = fourth as MethodCall
                // The type is lowercased with Locale.ROOT, so "ALARM" maps to TYPE_ALARM on any
                // device locale. Any other value, including an empty one, selects TYPE_ALL.
                val rtIntent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
                    putExtra(
                        RingtoneManager.EXTRA_RINGTONE_TYPE,
                        when (ringtoneType.lowercase(java.util.Locale.ROOT)) {
                            "notification" -> RingtoneManager.TYPE_NOTIFICATION
                            "ringtone" -> RingtoneManager.TYPE_RINGTONE
                            "alarm" -> RingtoneManager.TYPE_ALARM
                            else -> RingtoneManager.TYPE_ALL
                        },
                    )
                    val existingUri = call.argument<String>("existingUri")
                    // A missing existingUri argument stores a null extra, which leaves the picker
                    // without a preselected ringtone.
                    putExtra(
                        RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        existingUri?.let { uri -> Uri.parse(uri) },
                    )
                    putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                    putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                }
                // The chosen ringtone comes back through the activity's onActivityResult under
                // request.requestCode. That code is what routes the answer to this request.
                activity.startActivityForResult(rtIntent, request.requestCode)
            }
            else -> {
                // This branch catches every unlisted kind. The fourth slot is passed unchanged as
                // the error details.
                val forwarder = first as replies.ResultHolder
                forwarder.result.error(second as String, third as String, fourth)
            }
        }
    }
}
