// Stand-in for a CameraX class: a take-picture request, whose [pipeline] is the image pipeline it
// runs in. Written from its callers.
package C

class TakePictureRequest {
    @JvmField var pipeline: Any? = null
}
