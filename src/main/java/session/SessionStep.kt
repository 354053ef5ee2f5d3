package session

/**
 * One step of a session: its [action], the session state that owns it, and the key it is
 * registered under.
 */
class SessionStep(
    val action: Runnable,
    val owner: Lazy<Any?>?,
    private val key: Any?,
) {
    fun key(): Any? = key
}
