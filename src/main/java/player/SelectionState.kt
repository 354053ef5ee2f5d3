package player

/**
 * Which item is selected ([selectedId]) and the [controller] of the items.
 */
class SelectionState(val controller: SelectionController) {
    var selectedId: String? = null
}
