// Stand-in for an obfuscated Media3 interface: ListenerSet's IterationFinishedEvent, run for each
// listener with the flags of the events just sent. Written from its callers.
package A0

interface t_2 {
    fun b(t: Any?, q: androidx.media3.common.FlagSet)
}
