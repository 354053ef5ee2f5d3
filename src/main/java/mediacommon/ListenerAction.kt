package mediacommon

/**
 * An action run against one listener at a time.
 */
interface ListenerAction {
    fun invoke(o: Any?)
}
