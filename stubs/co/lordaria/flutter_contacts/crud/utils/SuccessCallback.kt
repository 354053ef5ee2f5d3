// Stand-in for the success callback that the flutter_contacts and mobile_scanner plugins share:
// hands a task's result on.
package co.lordaria.flutter_contacts.crud.utils

/** Passes the result it is invoked with to [onResult]. */
class SuccessCallback(private val onResult: (Any?) -> Unit) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        onResult(o)
    }
}
