// Stand-in for the flutter_contacts plugin's Phone property (co.lordaria fork), written from its
// callers.
package co.lordaria.flutter_contacts.crud.models.properties

import android.content.ContentProviderOperation
import android.provider.ContactsContract.CommonDataKinds
import labels.PhoneNumberType

/** A phone number with its label. */
class Phone(private val number: String, private val label: PhoneNumberType = PhoneNumberType("mobile")) {

    /** The insert of this number's data row for raw contact [rawId] (or the one at [backRef]). */
    fun fold(rawId: Long, backRef: Int = 0, isBackRef: Boolean = false): ContentProviderOperation =
        dataInsert(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, rawId, backRef, isBackRef)
            .withValue(CommonDataKinds.Phone.NUMBER, number)
            .withLabel(label.name, TYPES)
            .build()

    fun toMap(): Map<String, Any?> = mapOf("number" to number, "label" to label.name)

    private companion object {
        val TYPES = mapOf(
            "mobile" to CommonDataKinds.Phone.TYPE_MOBILE,
            "home" to CommonDataKinds.Phone.TYPE_HOME,
            "work" to CommonDataKinds.Phone.TYPE_WORK,
            "other" to CommonDataKinds.Phone.TYPE_OTHER,
        )
    }
}
