// Stand-in for an obfuscated AndroidX helper (X.c_2, ActivityCompat-like): e asks the user for
// permissions, answered through the activity's onRequestPermissionsResult. Written from its callers.
package X

import android.app.Activity

object c_2 {
    @JvmStatic
    fun e(activity: Activity, permissions: Array<String>, requestCode: Int) {
        activity.requestPermissions(permissions, requestCode)
    }
}
