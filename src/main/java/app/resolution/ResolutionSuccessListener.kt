/*
 * Launches the PendingIntent from a successful Play services task through the host activity, so
 * the result comes back to that activity with request code REQUEST_CODE_RESOLVE_ERR.
 */
package app.resolution

import android.app.PendingIntent
import com.google.android.gms.tasks.OnSuccessListener

/** Request code passed to startIntentSenderForResult for the resolution intent. */
private const val REQUEST_CODE_RESOLVE_ERR = 11012

class ResolutionSuccessListener(val host: ResolutionHost) :
    OnSuccessListener<PendingIntent> {

    override fun onSuccess(intent: PendingIntent?) {
        try {
            host.activity.startIntentSenderForResult(
                intent!!.intentSender,
                REQUEST_CODE_RESOLVE_ERR, null, 0, 0, 0
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // A null intent fails at the !! and is caught here as well, so it is reported through
            // the host's result with the code "ERROR".
            host.result.error("ERROR", e.message, e)
        }
    }
}
