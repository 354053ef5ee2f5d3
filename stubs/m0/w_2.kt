// Stand-in for an obfuscated AndroidX emoji2 class (m0.w_2, the font-request metadata loader):
// fetches the emoji font from its provider on executor f (set under lock d). emoji2's metadata
// reader is not on the class path, so every load ends in callback.a with what the fetch gave.
package m0

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import java.util.concurrent.Executor

class w_2(private val context: Context, private val request: FontRequest) {
    @JvmField
    val d = Any()

    @JvmField
    var f: Executor? = null

    fun a(callback: n_2) {
        val executor = synchronized(d) { f } ?: Executor { Thread(it, "EmojiCompatFontLoad").start() }
        executor.execute {
            try {
                val result = FontsContractCompat.fetchFonts(context, null, request)
                val font = result.fonts.firstOrNull()
                callback.a(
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
                callback.a(t)
            }
        }
    }
}
