// Stand-in for an obfuscated CameraX futures helper: hands a future on to the caller (Futures
// .nonCancellationPropagating). Written from its callers.
package D

import com.google.common.util.concurrent.Q_2

object l_2 {

    /** A future that completes with [future]; cancelling it does not cancel [future]. */
    @JvmStatic
    fun d(future: Q_2<*>): Q_2<*> = androidx.concurrent.futures.SafeFuture.of { completer ->
        future.addListener({
            try {
                completer.set(future.get())
            } catch (e: java.util.concurrent.ExecutionException) {
                completer.setException(e.cause ?: e)
            } catch (e: java.util.concurrent.CancellationException) {
                completer.setCancelled()
            }
        }, Runnable::run)
        "nonCancellationPropagating[$future]"
    }
}
