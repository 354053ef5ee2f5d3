// Stand-in for the minified kotlinx.coroutines.g0_2 (JobSupport's state part used by the app's
// merged classes): the parent-handle slot and its field updater (b).
package kotlinx.coroutines

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class g0_2 {
    /** The handle that ties this job to its parent, an l_2 once attached. */
    @Volatile
    @JvmField
    var parentHandle: Any? = null

    companion object {
        @JvmField
        val b: AtomicReferenceFieldUpdater<g0_2, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(g0_2::class.java, Any::class.java, "parentHandle")
    }
}
