// Stand-in for the flutter_contacts plugin's Organization property (co.lordaria fork), written
// from its callers.
package co.lordaria.flutter_contacts.crud.models.properties

import android.content.ContentProviderOperation
import android.provider.ContactsContract.CommonDataKinds

/** A company and the contact's title there. */
class Organization(private val company: String, private val title: String = "") {

    /** The insert of this organization's data row for raw contact [rawId] (or the one at [backRef]). */
    fun fold(rawId: Long, backRef: Int = 0, isBackRef: Boolean = false): ContentProviderOperation =
        dataInsert(CommonDataKinds.Organization.CONTENT_ITEM_TYPE, rawId, backRef, isBackRef)
            .withValue(CommonDataKinds.Organization.COMPANY, company)
            .withValue(CommonDataKinds.Organization.TITLE, title)
            .withValue(CommonDataKinds.Organization.TYPE, CommonDataKinds.Organization.TYPE_WORK)
            .build()

    fun toMap(): Map<String, Any?> = mapOf("company" to company, "title" to title)
}
