package mediacommon

/**
 * Receives one value.
 */
interface ValueCallback {
    fun accept(value: Any?)
}
