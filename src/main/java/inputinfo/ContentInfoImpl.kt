package inputinfo

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

/**
 * Content an input method commits (an image, say), read from the platform's [info].
 */
class ContentInfoImpl(private val info: InputContentInfo) {
    /** Asks for temporary read access to the content uri. */
    fun requestPermission() {
        info.requestPermission()
    }

    fun unwrap(): Any = info

    fun getDescription(): ClipDescription = info.description

    fun getContentUri(): Uri = info.contentUri

    fun getLinkUri(): Uri? = info.linkUri
}
