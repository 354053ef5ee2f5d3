package app.platform

import android.location.Geocoder
import app.dispatch.DispatchRunnable
import app.functional.BiFunction
import app.functional.FileMatcher
import com.zalredex.messenger.app.MainActivity
import io.flutter.plugin.common.MethodChannel
import kotlin.coroutines.CombinedContext
import kotlin.jvm.internal.Ref

// Two-argument callback whose behaviour is selected by kind.
class ActivityInvoker(val kind: Int, val target: Any?, val extra: Any?) : BiFunction {
    /**
     * Kinds 0 and 1 return Unit; any other kind returns whatever CombinedContext.b returns.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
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
                GeocoderUtil.reverseGeocode(target as Double?, extra as Double?, first as Geocoder, second as FileMatcher)
            }
            else -> return CombinedContext.b(target as Array<kotlin.coroutines.h_2>, extra as Ref.IntRef, first as Unit, second as kotlin.coroutines.f_2)
        }
        return result
    }
}
