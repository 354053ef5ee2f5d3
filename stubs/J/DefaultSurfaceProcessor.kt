// Stand-in for an obfuscated CameraX class: the default surface processor, which runs its GL work
// on [executor] with the renderer [glRenderer]. Written from its callers.
package J

import androidx.camera.core.processing.util.GLUtils.InputFormat
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

class DefaultSurfaceProcessor(@JvmField val executor: Executor) {

    @JvmField val glRenderer = Renderer()

    /** The GL renderer: [initialized] set once initialized on the GL thread [glThread], drawing input of format [inputFormat]. */
    class Renderer {
        @JvmField val initialized = AtomicBoolean(false)
        @JvmField var glThread: Thread? = null
        @JvmField var inputFormat: InputFormat = InputFormat.DEFAULT
        @JvmField var externalTextureId: Any? = null
        @JvmField var activeTextureId: Any? = null

        // Switches to the shader program that reads the current input format, sampling [textureId].
        fun activateExternalShaderProgram(textureId: Any?) {
            activeTextureId = textureId
        }
    }

    /** Runs [runnable] on the GL executor; if the executor refuses it, runs [onFailure] instead. */
    fun executeSafely(runnable: Runnable, onFailure: Runnable) {
        try {
            executor.execute(runnable)
        } catch (e: RejectedExecutionException) {
            onFailure.run()
        }
    }
}
