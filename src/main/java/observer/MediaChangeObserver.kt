package observer

import android.content.ContentResolver
import android.content.ContentUris
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import app.dispatch.MediaStoreObserver

/**
 * Watches one media store collection for [owner] and reports each change through
 * [MediaStoreObserver.notifyChange]; [type] is the media type it stands for (1 image, 2 audio,
 * 3 video).
 */
class MediaChangeObserver(
    private val owner: MediaStoreObserver,
    private val type: Int,
    handler: Handler,
) : ContentObserver(handler) {
    /** The collection this observer is registered for. */
    var uri: Uri? = null

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        onChange(selfChange, uri, 0)
    }

    override fun onChange(selfChange: Boolean, uri: Uri?, flags: Int) {
        val changed = uri ?: this.uri
        // An item uri ends in its id, e.g. .../images/media/42; a collection uri has none.
        val id = changed?.let { runCatching { ContentUris.parseId(it) }.getOrNull() }?.takeIf { it >= 0 }
        val changeType = when {
            flags and ContentResolver.NOTIFY_INSERT != 0 -> "insert"
            flags and ContentResolver.NOTIFY_DELETE != 0 -> "delete"
            else -> "update"
        }
        // The album (bucket) can only be read while the row still exists.
        val galleryId = if (id != null && changeType != "delete") bucketOf(changed) else null
        owner.notifyChange(changed, changeType, id, galleryId, type)
    }

    private fun bucketOf(item: Uri): Long? = runCatching {
        owner.context.contentResolver.query(item, arrayOf("bucket_id"), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null
        }
    }.getOrNull()
}
