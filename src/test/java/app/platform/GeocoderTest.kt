/*
 * Tests the geocoder channel two ways: through DartSide, with OnePlace shadowing the platform
 * Geocoder's listener-based lookups, and by invoking ActivityInvoker and TaggedFunction directly
 * with a geocoder whose ShadowGeocoder returns fixed addresses. The direct calls hand over a
 * geocoder and a done callback, as the lookup thread does. They check how many results are kept,
 * how the street text is built and that a backend error gives an empty list.
 */
package app.platform

import android.location.Address
import android.location.Geocoder
import com.zalredex.messenger.app.DartSide
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowGeocoder

/** Job 23: `wivo/geocoder` reverse and forward; Robolectric's geocoder stands in for the system's. */
@RunWith(RobolectricTestRunner::class)
class GeocoderTest {
    /**
     * featureName and subThoroughfare both take the number, so the name key can be checked against
     * it.
     */
    private fun address(street: String?, number: String?, lat: Double) = Address(Locale.US).apply {
        featureName = number
        thoroughfare = street
        subThoroughfare = number
        locality = "Oslo"
        countryName = "Norway"
        latitude = lat
        longitude = 10.75
    }

    /**
     * The shadow's fixed address list is what the direct lookups below receive.
     */
    private fun geocoder(vararg addresses: Address) =
        Geocoder(RuntimeEnvironment.getApplication(), Locale.US).also {
            Shadow.extract<ShadowGeocoder>(it).setFromLocation(addresses.toList())
        }

    /** A device geocoder backend that finds one place for any lookup, named after what was asked. */
    @Implements(Geocoder::class)
    class OnePlace {
        @Implementation
        protected fun getFromLocation(lat: Double, lng: Double, max: Int, listener: Geocoder.GeocodeListener) =
            listener.onGeocode(mutableListOf(Address(Locale.US).apply { featureName = "$lat,$lng" }))

        @Implementation
        protected fun getFromLocationName(name: String, max: Int, listener: Geocoder.GeocodeListener) =
            listener.onGeocode(mutableListOf(Address(Locale.US).apply { featureName = name; latitude = 1.5; longitude = 2.5 }))

        companion object {
            // isPresent is static on Geocoder, so its shadow sits in the companion with JvmStatic.
            @JvmStatic @Implementation
            fun isPresent() = true
        }
    }

    @Test
    @Config(shadows = [OnePlace::class])
    fun lookupsReplyListsThroughTheChannel() {
        val dart = DartSide()
        val reverse = dart.call("wivo/geocoder", "reverse", mapOf("lat" to 59.91, "lng" to 10.75, "lang" to "nb"))
        // The address's featureName comes back under name.
        assertEquals("59.91,10.75", ((reverse.value as List<*>).single() as Map<*, *>)["name"])
        val forward = dart.call("wivo/geocoder", "forward", mapOf("query" to " Oslo "))
        val place = (forward.value as List<*>).single() as Map<*, *>
        // The padded query reaches the backend trimmed, as the name Oslo shows.
        assertEquals(listOf("Oslo", 1.5, 2.5), listOf(place["name"], place["latitude"], place["longitude"]))
        // Without coordinates or a query there is no lookup, and no error.
        assertEquals("success []", dart.call("wivo/geocoder", "reverse", mapOf("lat" to 59.91)).toString())
        assertEquals("success []", dart.call("wivo/geocoder", "forward", mapOf("query" to "  ")).toString())
        assertEquals("notImplemented", dart.call("wivo/geocoder", "lookup").toString())
    }

    @Test
    fun reverseGivesAtMostThreeAddressMaps() {
        val found = geocoder(address("Karl Johans gate", "22", 1.0), address(null, null, 2.0),
            address("Storgata", null, 3.0), address("Extra", "1", 4.0))
        var maps: List<Map<String, String?>>? = null
        // As the lookup thread calls it: the transform gets the geocoder and the done callback.
        ActivityInvoker(1, 59.91, 10.75).invoke(found, { list: List<Map<String, String?>> -> maps = list })
        // Four addresses found, three returned.
        assertEquals(3, maps!!.size)
        // The street joins thoroughfare and number with a space; with no thoroughfare it is null,
        // and with no number it is the thoroughfare alone.
        assertEquals("Karl Johans gate 22", maps!![0]["street"])
        assertEquals(null, maps!![1]["street"])
        assertEquals("Storgata", maps!![2]["street"])
        // name carries featureName, which here is the house number.
        assertEquals(listOf("22", "Oslo", "Norway"), listOf(maps!![0]["name"], maps!![0]["locality"], maps!![0]["country"]))
    }

    @Test
    fun forwardAddsCoordinatesAndAnErrorGivesNoMatches() {
        val found = geocoder(*Array(9) { address("Gate $it", null, 59.0 + it) })
        var result: Any? = null
        TaggedFunction("Oslo", 0).invoke(found, { list: Any? -> result = list })
        val maps = result as List<*>
        // Nine addresses found, eight returned.
        assertEquals(8, maps.size)
        // The first address keeps its own coordinates, 59.0 plus index 0, and the shared
        // longitude.
        assertEquals(59.0, (maps[0] as Map<*, *>)["latitude"])
        assertEquals(10.75, (maps[0] as Map<*, *>)["longitude"])
        assertEquals("Gate 7", (maps[7] as Map<*, *>)["street"])

        // From here the shadow geocoder fails the lookup with this message.
        Shadow.extract<ShadowGeocoder>(found).setErrorMessage("backend down")
        TaggedFunction("Oslo", 0).invoke(found, { list: Any? -> result = list })
        // The failure reaches the callback as an empty list, not as an error.
        assertEquals(emptyList<Any>(), result)
    }
}
