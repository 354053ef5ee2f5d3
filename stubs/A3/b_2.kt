// Stand-in for an obfuscated Firebase datatransport class: the value class of a stored event.
// Written from its callers.
package A3

class b_2(private val id: Long, private val context: u3.v_2, private val event: u3.j_2) : l_2() {
    override fun a(): u3.j_2 = event

    override fun b(): Long = id

    override fun c(): u3.v_2 = context
}
