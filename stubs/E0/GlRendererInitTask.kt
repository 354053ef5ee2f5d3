// Stand-in for a CameraX class: the task that initializes a surface processor's GL
// renderer for [dynamicRange] and then completes [completer]. Written from its callers.
package E0

import androidx.camera.core.DynamicRange
import androidx.concurrent.futures.Completer

class GlRendererInitTask(
    @JvmField val processor: Any,
    @JvmField val dynamicRange: DynamicRange,
    @JvmField val completer: Completer,
) : Runnable {

    override fun run() {
        // It runs on the processor's GL thread, which the renderer then checks its calls against.
        val renderer = (processor as? J.DefaultSurfaceProcessor)?.glRenderer
        if (renderer != null) {
            if (!renderer.initialized.compareAndSet(false, true)) {
                completer.setException(IllegalStateException("OpenGlRenderer is already initialized"))
                return
            }
            renderer.glThread = Thread.currentThread()
        }
        completer.set(null)
    }
}
