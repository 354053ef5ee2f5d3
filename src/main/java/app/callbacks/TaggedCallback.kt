package app.callbacks

import android.location.Address
import app.platform.GeocoderUtil

/**
 * One-argument transform selected by [kind]. Kind 5, the only one built, turns the addresses of a
 * forward geocode into maps: the fields of [GeocoderUtil.toAddressMap] plus the coordinates that a
 * place search is asked for, e.g. {"locality": "Oslo", ..., "latitude": 59.91, "longitude": 10.75}.
 */
class TaggedCallback(kind: Int) : (Any?) -> Any? {
    override fun invoke(addresses: Any?): Any? =
        (addresses as List<*>).map { item ->
            val address = item as Address
            GeocoderUtil.toAddressMap(address) +
                mapOf("latitude" to address.latitude, "longitude" to address.longitude)
        }
}
