// Stand-in for the minified kotlinx.coroutines.selects.f_2 (SelectInstance): c tries to complete
// the select with the given clause and result, false when another clause already won.
package kotlinx.coroutines.selects

interface f_2 {
    fun c(clauseObject: Any, result: Any?): Boolean
}
