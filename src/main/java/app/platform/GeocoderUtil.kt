/*
 * Runs Geocoder lookups in both directions. On Android 13 and later it uses the listener-based
 * API; before that it uses the blocking, deprecated call on the caller's thread. Address results
 * become field maps through toAddressMap, either directly or inside the listener classes.
 * geocodeInBackground instead starts a daemon thread that carries a one-shot reply wrapper around
 * the Flutter result.
 */
package app.platform

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.callbacks.TaggedCallback
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

/** Geocoding helpers that report [Address] results as maps of address fields. */
object GeocoderUtil {
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Asks for at most 3 addresses. On older releases a null result list is treated as empty, so
     * done always receives a list, possibly an empty one.
     */
    fun reverseGeocode(
        latitude: Double,
        longitude: Double,
        geocoder: Geocoder,
        done: (List<Map<String, String?>>) -> Unit,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocation(latitude, longitude, 3, AddressMapGeocodeListener(done))
        } else {
            val results =
                @Suppress("DEPRECATION")
                geocoder.getFromLocation(latitude, longitude, 3)
            done(results.orEmpty().map(::toAddressMap))
        }
    }

    fun geocodeInBackground(
        context: Context,
        query: String?,
        result: MethodChannel.Result,
        transform: (Any?, Any?) -> Any?,
    ) {
        // Each request gets a fresh flag, so replies from separate requests never block one
        // another.
        val sent = Ref.BooleanRef()
        val reply = ResultReply(sent, result, 1)
        // The lookup runs on its own daemon thread.
        Thread(
                androidx.camera.camera2.internal.compat.DeferredCallRunnable(reply, transform, context, query, 6),
                "example-geocoder",
            )
            .apply {
                isDaemon = true
            }
            .start()
    }

    /**
     * Asks for at most 8 matches. Both paths pass the address list through the TaggedCallback
     * before done; only the listener's error path bypasses it.
     */
    fun forwardGeocode(
        query: String,
        geocoder: Geocoder,
        done: (Any?) -> Unit,
    ) {
        val transform = TaggedCallback(5)
        if (
            Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.TIRAMISU
        ) {
            geocoder.getFromLocationName(
                query,
                8,
                TransformingGeocodeListener(
                    done,
                    transform,
                ),
            )
        } else {
            done(
                transform(
                    @Suppress("DEPRECATION") geocoder.getFromLocationName(query, 8).orEmpty(),
                ),
            )
        }
    }

    /**
     * Joins the street name and house number in that order. For example, Main St and 12 give Main
     * St 12, a single present part is used alone, and two nulls give an empty string, which
     * becomes null.
     */
    fun toAddressMap(address: Address): Map<String, String?> {
        val street =
            listOfNotNull(address.thoroughfare, address.subThoroughfare).joinToString(" ").ifEmpty {
                null
            }
        return mapOf(
            "name" to address.featureName,
            "street" to street,
            "subLocality" to address.subLocality,
            "locality" to address.locality,
            "subAdministrativeArea" to address.subAdminArea,
            "administrativeArea" to address.adminArea,
            "country" to address.countryName,
        )
    }
}
