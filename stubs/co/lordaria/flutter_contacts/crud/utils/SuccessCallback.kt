// Stand-in for the plugins' success callback (obfuscated l_2 in flutter_contacts, d_2 in
// mobile_scanner, one and the same): hands a task's result on.
package co.lordaria.flutter_contacts.crud.utils

/** Passes the result it is invoked with to [onResult]. */
class SuccessCallback(private val onResult: (Any?) -> Unit) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        onResult(o)
    }
}
