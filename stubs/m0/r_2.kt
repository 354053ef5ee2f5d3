// Stand-in for an obfuscated AndroidX emoji2 class (m0.r_2): passes the load outcome on to
// callback and then shuts down the executor the load ran on. Written from its callers.
package m0

import java.util.concurrent.ThreadPoolExecutor

class r_2(private val callback: n_2, private val executor: ThreadPoolExecutor) : n_2() {
    override fun a(throwable: Throwable) {
        try {
            callback.a(throwable)
        } finally {
            executor.shutdown()
        }
    }
}
