package player

/**
 * Holds the selectable items (in [registry]) and redraws what shows them, through [onRefresh],
 * after they changed.
 */
class SelectionController(private val onRefresh: Runnable) {
    val registry = Registry()

    /** Set when the items changed since the last refresh. */
    var needsRefresh = false

    fun refresh() {
        if (needsRefresh) {
            needsRefresh = false
            onRefresh.run()
        }
    }

    /** Where the items are kept. */
    class Registry {
        val store = Store()
    }

    /** The items by id. */
    class Store {
        val items = HashMap<Any?, Any?>()
    }
}
