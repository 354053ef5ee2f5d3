package player

/**
 * Callback of a selection; [owner] keeps the selection's state.
 */
class SelectionCallback(val owner: Owner) {
    /** Holds the state of a selection, a [SelectionState]. */
    class Owner(var state: Any?)
}
