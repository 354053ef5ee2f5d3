package app.permissionhandlers

import android.content.Context
import app.permissionmanager.PermissionManager

/**
 * Settles a media permission result itself: for the limited-access request (3002) partial access
 * (READ_MEDIA_VISUAL_USER_SELECTED granted) counts as granted; otherwise any denial makes the
 * request denied.
 */
class LegacyPermissionHandler {
    fun handlePermissionsResult(
        manager: PermissionManager,
        context: Context,
        permissions: Array<String>,
        grantResults: IntArray,
        requested: MutableList<String>,
        denied: MutableList<String>,
        granted: MutableList<String>,
        requestCode: Int,
    ) {
        val listener = manager.resultHandler ?: return
        val partial = requestCode == 3002 && granted.contains(USER_SELECTED)
        if (denied.isEmpty() || partial) {
            listener.onPermissionsGranted(requested)
        } else {
            listener.onPermissionsDenied(denied, granted, requested)
        }
    }

    private companion object {
        const val USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
    }
}
