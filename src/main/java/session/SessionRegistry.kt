package session

/**
 * The sessions of one owner: those still pending, the active ones, and the active ones by step
 * key. All changes happen while holding the registry's lock.
 */
class SessionRegistry {
    val pending = HashSet<SessionRunnable>()
    val active = HashSet<SessionRunnable>()
    val byKey = HashMap<Any, SessionRunnable>()

    /**
     * Lets [holder] react to a change of the registry.
     */
    fun refresh(holder: SessionRunnable) {
        holder.onStepChanged.run()
    }
}
