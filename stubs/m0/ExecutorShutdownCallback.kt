// Stand-in for an obfuscated AndroidX emoji2 class (the metadata loader callback of
// EmojiCompatInitializer's background loader): passes the load outcome on to
// callback and then shuts down the executor the load ran on. Written from its callers.
package m0

import java.util.concurrent.ThreadPoolExecutor

class ExecutorShutdownCallback(private val callback: MetadataRepoLoaderCallback, private val executor: ThreadPoolExecutor) :
    MetadataRepoLoaderCallback() {
    override fun onFailed(throwable: Throwable) {
        try {
            callback.onFailed(throwable)
        } finally {
            executor.shutdown()
        }
    }
}
