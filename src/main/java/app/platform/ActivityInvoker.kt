package app.platform

import android.location.Geocoder
import app.dispatch.DispatchRunnable
import com.zalredex.messenger.app.MainActivity
import io.flutter.plugin.common.MethodChannel
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

// Two-argument callback whose behaviour is selected by kind.
class ActivityInvoker(val kind: Int, val target: Any?, val extra: Any?) : (Any?, Any?) -> Unit {
    /**
     * Every kind returns Unit; the else kind stores an element into a CombinedContext's array.
     */
    override fun invoke(first: Any?, second: Any?): Unit {
        val result: Unit = Unit
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                val channel = extra as MethodChannel
                val event = first as String
                val id = second as String
                // Flutter channel calls must run on the platform main thread, hence runOnUiThread.
                activity.runOnUiThread(DispatchRunnable(channel, 28, event, id))
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                GeocoderUtil.reverseGeocode(target as Double, extra as Double, first as Geocoder, second as (List<Map<String, String?>>) -> Unit)
            }
            // CombinedContext's fold step: the element goes into the next slot of the array.
            else -> {
                @Suppress("UNCHECKED_CAST")
                val elements = target as Array<CoroutineContext>
                elements[(extra as Ref.IntRef).element++] = second as CoroutineContext.Element
            }
        }
        return result
    }
}
