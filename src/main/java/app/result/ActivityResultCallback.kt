package app.result

/**
 * Receives the result of an activity launched for a result.
 */
fun interface ActivityResultCallback<T> {
    fun onResult(result: T)
}
