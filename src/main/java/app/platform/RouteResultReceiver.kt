/*
 * Logs the outcome of a Telecom call endpoint change, tagged with the requested endpoint's type.
 * Failure produces a warning with the error code; success produces an info line.
 */
package app.platform

import android.os.OutcomeReceiver
import android.telecom.CallEndpoint
import android.telecom.CallEndpointException
import android.util.Log

internal class RouteResultReceiver(
    private val endpoint: CallEndpoint,
) : OutcomeReceiver<Void, CallEndpointException> {
    override fun onError(error: CallEndpointException) {
        Log.w("WivoCall", "Telecom route failed type=${endpoint.endpointType}: ${error.code}")
    }

    override fun onResult(result: Void?) {
        Log.i("WivoCall", "Telecom route ok type=${endpoint.endpointType}")
    }
}
