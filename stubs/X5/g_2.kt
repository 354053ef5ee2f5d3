// Stand-in for an obfuscated Guava helper: a future already completed with a value. Written from
// its callers.
package X5

import androidx.concurrent.futures.SafeFuture
import com.google.common.util.concurrent.Q_2

object g_2 {

    @JvmStatic
    fun q(value: Any?): Q_2<*> = SafeFuture.of { completer -> completer.set(value); "immediate" }
}
