package app.avatar

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView

/**
 * Re-applies the native avatar on the incoming-call screen, whose own image loading may overwrite
 * it after the first set. Each retry counts one more attempt, so [AvatarCache.showAvatar] stops
 * after attempt 3.
 */
class AvatarRetryTask(
    private val activity: Activity,
    private val imageView: ImageView,
    private val bitmap: Bitmap,
    private val attempt: Int,
) : Runnable {
    override fun run() {
        AvatarCache.showAvatar(activity, imageView, bitmap, attempt + 1)
    }
}
