// Stand-in for a CameraX lambda group (Runnable); kind 1 reports a GL task that the
// processor's executor refused. Written from its callers.
package Y

import android.util.Log

class RejectedGlTaskLogger(@JvmField val kind: Int) : Runnable {
    override fun run() {
        Log.w("SurfaceProcessor", "GL executor rejected a task (kind $kind)")
    }
}
