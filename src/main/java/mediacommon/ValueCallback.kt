package mediacommon

/**
 * Receives one value.
 */
interface ValueCallback {
    fun accept(o: Any?)
}
