package cleanup

/**
 * Something that holds a resource until [release] is called once its work is done.
 */
fun interface CleanupTarget {
    fun release()
}
