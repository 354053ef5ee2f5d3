// Stand-in for an obfuscated CameraX class: a take-picture request, whose [b] is the image pipeline
// it runs in. Written from its callers.
package C

class l_2 {
    @JvmField var b: Any? = null
}
