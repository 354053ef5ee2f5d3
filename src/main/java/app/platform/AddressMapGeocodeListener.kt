/*
 * Adapts the asynchronous Geocoder listener to a plain callback: every result passes through
 * GeocoderUtil.toAddressMap, and an error yields an empty list.
 */
package app.platform

import android.location.Address
import android.location.Geocoder

class AddressMapGeocodeListener(private val callback: (List<Map<String, String?>>) -> Unit) :
    Geocoder.GeocodeListener {
    override fun onGeocode(addresses: MutableList<Address>) {
        callback(addresses.map(GeocoderUtil::toAddressMap))
    }

    override fun onError(errorMessage: String?) {
        callback(emptyList<Map<String, String?>>())
    }
}
