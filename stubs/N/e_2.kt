// Stand-in for an obfuscated CameraX class: an image pipeline stage. [t] is the node now
// processing (null until the pipeline is ready) and [b] that node's processor. Written from its
// callers.
package N

class e_2 {
    @JvmField var t: e_2? = null
    @JvmField var b: Any? = null
}
