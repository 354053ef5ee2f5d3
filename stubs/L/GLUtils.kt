// Stand-in for an obfuscated CameraX helper: the GL state checks (GLUtils). Written from its callers.
package L

import java.util.concurrent.atomic.AtomicBoolean

object GLUtils {

    /** Throws unless the renderer's initialized flag is [expected]. */
    @JvmStatic
    fun checkInitializedOrThrow(initialized: AtomicBoolean, expected: Boolean) {
        check(initialized.get() == expected) {
            if (expected) "OpenGlRenderer is not initialized" else "OpenGlRenderer is already initialized"
        }
    }

    /** Throws unless it runs on [glThread]. */
    @JvmStatic
    fun checkGlThreadOrThrow(glThread: Thread?) {
        check(Thread.currentThread() === glThread) { "Method call must be made on the GL thread" }
    }
}
