/*
 * Adapts the asynchronous Geocoder listener to a callback: results pass through the TaggedCallback
 * transform first, while an error gives the callback an empty list without the transform.
 */
package app.platform

import android.location.Address
import android.location.Geocoder
import app.callbacks.TaggedCallback

class TransformingGeocodeListener(
    private val callback: (Any?) -> Unit,
    private val transform: TaggedCallback,
) : Geocoder.GeocodeListener {
    override fun onGeocode(addresses: MutableList<Address>) {
        callback(transform(addresses))
    }

    override fun onError(errorMessage: String?) {
        callback(emptyList<Map<String, String?>>())
    }
}
