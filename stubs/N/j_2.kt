// Stand-in for an obfuscated CameraX class: the take-picture manager, whose [d] is the request
// being taken. Written from its callers.
package N

class j_2 {
    @JvmField var d: Any? = null
}
