// Stand-in for an obfuscated Firebase datatransport class: an event read back from the store, with
// its event [a], row id [b] and transport context [c]. Written from its callers.
package A3

abstract class l_2 {
    abstract fun a(): u3.j_2

    abstract fun b(): Long

    abstract fun c(): u3.v_2
}
