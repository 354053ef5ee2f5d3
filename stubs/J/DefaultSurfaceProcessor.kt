// Stand-in for an obfuscated CameraX class: the default surface processor, which runs its GL work
// on [executor] with the renderer [a]. Written from its callers.
package J

import androidx.camera.core.processing.util.GLUtils.InputFormat
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

class g_2(@JvmField val executor: Executor) {

    @JvmField val a = Renderer()

    /** The GL renderer: [a] set once initialized on the GL thread [c], drawing input of format [l]. */
    class Renderer {
        @JvmField val a = AtomicBoolean(false)
        @JvmField var c: Thread? = null
        @JvmField var l: InputFormat = InputFormat.DEFAULT
        @JvmField var m: Any? = null
        @JvmField var program: Any? = null

        // Switches to the shader program [m] that reads the current input format.
        fun k(m: Any?) {
            program = m
        }
    }

    /** Runs [runnable] on the GL executor; if the executor refuses it, runs [onFailure] instead. */
    fun d(runnable: Runnable, onFailure: Runnable) {
        try {
            executor.execute(runnable)
        } catch (e: RejectedExecutionException) {
            onFailure.run()
        }
    }
}
