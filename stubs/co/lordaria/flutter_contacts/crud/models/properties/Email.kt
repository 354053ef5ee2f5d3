// Stand-in for the flutter_contacts plugin's Email property (co.lordaria fork), written from its
// callers.
package co.lordaria.flutter_contacts.crud.models.properties

import android.content.ContentProviderOperation
import android.provider.ContactsContract.CommonDataKinds

/** An e-mail address with its label. */
class Email(private val address: String, private val label: String = "home") {

    /** The insert of this address's data row for raw contact [rawId] (or the one at [backRef]). */
    fun fold(rawId: Long, backRef: Int = 0, isBackRef: Boolean = false): ContentProviderOperation =
        dataInsert(CommonDataKinds.Email.CONTENT_ITEM_TYPE, rawId, backRef, isBackRef)
            .withValue(CommonDataKinds.Email.ADDRESS, address)
            .withLabel(label, TYPES)
            .build()

    fun toMap(): Map<String, Any?> = mapOf("address" to address, "label" to label)

    private companion object {
        val TYPES = mapOf(
            "home" to CommonDataKinds.Email.TYPE_HOME,
            "work" to CommonDataKinds.Email.TYPE_WORK,
            "mobile" to CommonDataKinds.Email.TYPE_MOBILE,
            "other" to CommonDataKinds.Email.TYPE_OTHER,
        )
    }
}
