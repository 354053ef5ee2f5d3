// Stand-in for an obfuscated CameraX class: the dual surface processor, which runs its GL work on
// [executor]. Written from its callers.
package K

import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

class DualSurfaceProcessor(@JvmField val executor: Executor) {

    /** Runs [runnable] on the GL executor; if the executor refuses it, runs [onFailure] instead. */
    fun executeSafely(runnable: Runnable, onFailure: Runnable) {
        try {
            executor.execute(runnable)
        } catch (e: RejectedExecutionException) {
            onFailure.run()
        }
    }
}
