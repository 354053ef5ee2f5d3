package app.dispatch

import android.content.ContentResolver
import android.database.ContentObserver
import android.media.AudioDeviceInfo
import android.net.Uri
import android.os.Handler
import androidx.media3.common.AudioAttributes

/**
 * Watches the external surround sound setting at [uri] (Amazon and Xiaomi devices): a change of
 * it can change what the output plays directly, so the owner's formats are worked out again.
 */
class SurroundSoundObserver(
    private val owner: MediaStoreObserver,
    handler: Handler,
    resolver: ContentResolver,
    uri: Uri,
) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean) {
        owner.onFormatsChanged(
            DirectFormats.fromIntent(owner.context, null, owner.channel as AudioAttributes?, owner.device as AudioDeviceInfo?)
        )
    }
}
