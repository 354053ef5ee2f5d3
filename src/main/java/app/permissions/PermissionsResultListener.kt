/*
 * Sorts the outcome of a runtime permission request into the PermissionManager's shared granted
 * and denied lists. It then passes everything to a LegacyPermissionHandler or reports to the
 * manager's resultHandler. Only request codes 3001 and 3002 are processed, yet the denied and
 * requested lists are cleared after every call, whatever the code. The method returns false, so
 * the Flutter plugin registry does not treat the result as consumed.
 */
package app.permissions

import android.content.pm.PackageManager
import io.flutter.plugin.common.PluginRegistry
import app.permissionmanager.PermissionManager
import app.permissionhandlers.LegacyPermissionHandler
import app.permissionlog.DebugLog

class PermissionsResultListener(val manager: PermissionManager) :
    PluginRegistry.RequestPermissionsResultListener {
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        val requestedPermissionsList = manager.requestedPermissionsList
        val grantedPermissionsList = manager.grantedPermissionsList
        val deniedPermissionsList = manager.deniedPermissionsList
        // løper med 2 requestcodes
        if (requestCode == 3001 ||
            requestCode == 3002) {
            // loop igjennom all permissions som ble spurt om
            for (index in permissions.indices) {
                // Results pair with permissions by index, and grant codes other than denied or
                // granted are ignored.
                DebugLog.info("Returned permissions: ${permissions[index]}")
                when (grantResults[index]) {
                    PackageManager.PERMISSION_DENIED -> deniedPermissionsList.add(permissions[index])
                    PackageManager.PERMISSION_GRANTED -> grantedPermissionsList.add(permissions[index])
                }
            }
            DebugLog.log("dealResult: ")
            DebugLog.log("  permissions: $permissions")
            DebugLog.log("  grantResults: $grantResults")
            DebugLog.log("  deniedPermissionsList: $deniedPermissionsList")
            DebugLog.log("  grantedPermissionsList: $grantedPermissionsList")

            val handler = manager.handler
            // sjekke om handleren er av typen LegacyPermissionHandler
            if (handler is LegacyPermissionHandler) {
                // The legacy handler receives all lists plus the request code and decides the
                // outcome itself. manager.application must be set, or the !! throws.
                handler.handlePermissionsResult(
                    manager, manager.application!!, permissions, grantResults,
                    requestedPermissionsList,
                    deniedPermissionsList,
                    grantedPermissionsList,
                    requestCode
                )
            } else {
                // One denial is enough for the denied path. For example, camera granted and mic
                // denied calls onPermissionsDenied with [mic], a granted list containing camera,
                // and the full request list.
                if (deniedPermissionsList.isNotEmpty()) {
                    manager.resultHandler!!.onPermissionsDenied(
                        deniedPermissionsList, // nektet
                        grantedPermissionsList, //granted,
                        requestedPermissionsList // alle
                    )
                } else {
                    // This is granted - send the requested permissions list
                    manager.resultHandler!!.onPermissionsGranted(requestedPermissionsList)
                }
            }
        }

        // Clearing happens after the handler calls, so they see filled lists; the granted list is
        // left as it is.
        if (deniedPermissionsList.isNotEmpty()) {
            deniedPermissionsList.clear()
        }
        if (requestedPermissionsList.isNotEmpty()) {
            requestedPermissionsList.clear()
        }
        return false
    }
}
