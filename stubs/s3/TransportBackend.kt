// Stand-in for an obfuscated Firebase datatransport interface (a transport backend): [decorate]
// is applied to an event before it is stored. Written from its callers.
package s3

fun interface TransportBackend {
    fun decorate(event: u3.Event): u3.Event
}
