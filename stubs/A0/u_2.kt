// Stand-in for an obfuscated Media3 interface: ListenerSet's Event, invoked once per listener.
// Written from its callers. CameraX's option walk (impl.Config.forEachOption) uses it too, with a
// Boolean answer (go on or stop), hence Any?.
package A0

interface u_2 {
    fun invoke(t: Any?): Any?
}
