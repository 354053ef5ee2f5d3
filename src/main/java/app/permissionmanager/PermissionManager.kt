package app.permissionmanager

import android.content.Context

/**
 * State of one media permission request: what was asked, granted and denied, who asked
 * ([handler]) and who hears the outcome ([resultHandler]).
 */
class PermissionManager {
    val requestedPermissionsList: MutableList<String> = ArrayList()
    val grantedPermissionsList: MutableList<String> = ArrayList()
    val deniedPermissionsList: MutableList<String> = ArrayList()

    // The handler that asked; a LegacyPermissionHandler settles the result itself.
    var handler: Any? = null
    var application: Context? = null
    var resultHandler: ResultHandler? = null

    /** Outcome of a request. */
    interface ResultHandler {
        fun onPermissionsDenied(denied: MutableList<String>, granted: MutableList<String>, requested: MutableList<String>)

        fun onPermissionsGranted(granted: MutableList<String>)
    }
}
