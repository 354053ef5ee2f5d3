// Stand-in for the flutter_contacts plugin's Address property (co.lordaria fork), written from its
// callers.
package co.lordaria.flutter_contacts.crud.models.properties

import android.content.ContentProviderOperation
import android.provider.ContactsContract.CommonDataKinds

/** A postal address, kept as one formatted string, with its label. */
class Address(private val address: String, private val label: String = "home") {

    /** The insert of this address's data row for raw contact [rawId] (or the one at [backRef]). */
    fun fold(rawId: Long, backRef: Int = 0, isBackRef: Boolean = false): ContentProviderOperation =
        dataInsert(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, rawId, backRef, isBackRef)
            .withValue(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address)
            .withLabel(label, TYPES)
            .build()

    fun toMap(): Map<String, Any?> = mapOf("address" to address, "label" to label)

    private companion object {
        val TYPES = mapOf(
            "home" to CommonDataKinds.StructuredPostal.TYPE_HOME,
            "work" to CommonDataKinds.StructuredPostal.TYPE_WORK,
            "other" to CommonDataKinds.StructuredPostal.TYPE_OTHER,
        )
    }
}
