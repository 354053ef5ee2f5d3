// Stand-in for a mobile_scanner plugin success callback (obfuscated d_2): hands a task's result on.
package dev.renravex.mobile_scanner

/** Passes the result it is invoked with to [onResult]. */
class d_2(private val onResult: (Any?) -> Unit) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        onResult(o)
    }
}
