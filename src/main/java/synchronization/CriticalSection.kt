package synchronization

/**
 * Work run inside one database transaction; its result is handed back to the caller.
 */
interface CriticalSection {
    fun execute(): Any?
}
