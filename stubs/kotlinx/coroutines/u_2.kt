// Stand-in for the minified kotlinx.coroutines.u_2, the holder of Job's context key (b).
package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

object u_2 {
    @JvmField
    val b: CoroutineContext.Key<Job> = Job
}
