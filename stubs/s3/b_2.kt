// Stand-in for an obfuscated Firebase datatransport interface (s3.b_2, a transport backend): a
// decorates an event before it is stored. Written from its callers.
package s3

fun interface b_2 {
    fun a(event: u3.j_2): u3.j_2
}
