package session

/**
 * The state of a session at one point; a retained snapshot keeps its step registered by key.
 */
fun interface Snapshot {
    fun isRetained(): Boolean
}
