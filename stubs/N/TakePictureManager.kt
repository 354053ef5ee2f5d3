// Stand-in for a CameraX class: the take-picture manager, whose [request] is the request being
// taken. Written from its callers.
package N

class TakePictureManager {
    @JvmField var request: Any? = null
}
