package player

/**
 * Makes the item a selection stands for, and tells its id.
 */
interface ItemSource {
    /** The new item, or null when none can be made. */
    fun createItem(): Any?

    fun itemId(): Any?
}
