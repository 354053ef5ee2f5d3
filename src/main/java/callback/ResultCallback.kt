/*
 * Turns asynchronous outcomes (geolocation errors and fixes, and task success, completion and
 * failure) into a reply on a Flutter MethodChannel.Result, choosing the reply by the integer
 * callbackType given at construction. Each listener method ends by calling success or error on the
 * same result. A channel result is meant to be answered once, so one instance should serve one
 * outcome of one call. Position updates ignore callbackType and always reply with the location
 * mapped by LocationMapper.
 */
package callback

import android.location.Location
import android.util.Log
import com.baseflow.geolocator.errors.ErrorCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.segmentation.SegmentationMask
import com.google_mlkit_language_id.LanguageDetector
import com.google_mlkit_selfie_segmentation.SelfieSegmenter
import com.google_mlkit_translation.TextTranslator
import geolocation.ErrorCallback
import io.flutter.plugin.common.MethodChannel
import location.LocationMapper
import location.PositionCallback

/**
 * Forwards geolocation, task and ML Kit results to a Flutter method channel result,
 * with the handling selected by [callbackType].
 */
class ResultCallback(
    val result: MethodChannel.Result,
    val callbackType: Int
) : ErrorCallback, PositionCallback,
    OnSuccessListener<Any>,
    OnCompleteListener<Any>,
    OnFailureListener {

    override fun onError(code: ErrorCodes) {
        when (callbackType) {
            // The error code's string form becomes the channel error code and its description the
            // message, with no details attached.
            1 -> result.error(code.toString(), code.toDescription(), null)
            else -> result.error(code.toString(), code.toDescription(), null)
        }
    }

    fun replySuccess(value: Int) {
        result.success(value)
    }

    override fun onSuccess(value: Any?) {
        when (callbackType) {
            10 -> {
                // Type 10 passes the value through as a nullable string, so a non-string value
                // throws ClassCastException here.
                result.success(value as String?)
            }
            12 -> {
                LanguageDetector.replyPossibleLanguages(result, value as List<*>?)
            }
            else -> {
                // Any type other than 10 and 12 treats the value as a segmentation mask.
                SelfieSegmenter.replyMask(result, value as SegmentationMask?)
            }
        }
    }

    override fun onComplete(task: Task<Any>) {
        when (callbackType) {
            8 -> {
                // Type 8 reports the task outcome as a boolean rather than as a channel error,
                // while other types reply null whatever the outcome.
                if (task.isSuccessful) {
                    result.success(true)
                } else {
                    result.success(false)
                }
            }
            else -> {
                result.success(null)
            }
        }
    }

    override fun onFailure(exception: Exception) {
        when (callbackType) {
            15 -> {
                SelfieSegmenter.replyError(result, exception)
            }
            16 -> {
                TextTranslator.replyDownloadError(result, exception)
            }
            11 -> {
                LanguageDetector.replyLanguageError(result, exception)
            }
            13 -> {
                LanguageDetector.replyPossibleLanguagesError(result, exception)
            }
            7 -> {
                // Only the exception's class name is logged, and the caller gets false instead of
                // an error.
                Log.i("ClientAttest", "prepare failed: ${exception.javaClass.simpleName}")
                result.success(false)
            }
            else -> {
                // Types not listed above, including 10 and 12, fall back to the translation error
                // reply.
                TextTranslator.replyTranslationError(result, exception)
            }
        }
    }

    override fun onPositionChanged(location: Location?) {
        result.success(LocationMapper.toMap(location))
    }
}
