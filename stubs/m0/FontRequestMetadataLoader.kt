// Stand-in for an obfuscated AndroidX emoji2 class (FontRequestEmojiCompatConfig's
// FontRequestMetadataLoader): fetches the emoji font from its provider on executor (set under
// lock). emoji2's metadata reader is not on the class path, so every load ends in
// callback.onFailed with what the fetch gave.
package m0

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import java.util.concurrent.Executor

class FontRequestMetadataLoader(private val context: Context, private val request: FontRequest) {
    @JvmField
    val lock = Any()

    @JvmField
    var executor: Executor? = null

    fun load(callback: MetadataRepoLoaderCallback) {
        val executor = synchronized(lock) { this.executor } ?: Executor { Thread(it, "EmojiCompatFontLoad").start() }
        executor.execute {
            try {
                val result = FontsContractCompat.fetchFonts(context, null, request)
                val font = result.fonts.firstOrNull()
                callback.onFailed(
                    IllegalStateException(
                        when {
                            result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK ->
                                "fetchFonts failed (${result.statusCode})"
                            font == null || font.resultCode != FontsContractCompat.Columns.RESULT_CODE_OK ->
                                "fetchFonts result is not OK"
                            else -> "no emoji metadata reader on this host"
                        },
                    ),
                )
            } catch (t: Throwable) {
                callback.onFailed(t)
            }
        }
    }
}
