// Stand-in for a flutter_contacts plugin success callback (obfuscated l_2): hands a task's result on.
package co.lordaria.flutter_contacts.crud.utils

/** Passes the result it is invoked with to [onResult]. */
class l_2(private val onResult: (Any?) -> Unit) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        onResult(o)
    }
}
