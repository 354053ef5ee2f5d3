// Stand-in for an obfuscated Media3 interface: a one-argument consumer. Written from its callers.
package A0

interface k_2 {
    fun accept(t: Any?)
}
