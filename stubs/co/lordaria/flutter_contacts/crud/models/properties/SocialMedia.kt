// Stand-in for the flutter_contacts plugin's SocialMedia property (co.lordaria fork), written from
// its callers.
package co.lordaria.flutter_contacts.crud.models.properties

import android.content.ContentProviderOperation
import android.provider.ContactsContract.CommonDataKinds

/** A user name on a social network, the network's name being the label (for example "twitter"). */
class SocialMedia(private val userName: String, private val label: String = "other") {

    // The provider keeps these as instant-messaging rows whose protocol is the network's name.
    /** The insert of this account's data row for raw contact [rawId] (or the one at [backRef]). */
    fun fold(rawId: Long, backRef: Int = 0, isBackRef: Boolean = false): ContentProviderOperation =
        dataInsert(CommonDataKinds.Im.CONTENT_ITEM_TYPE, rawId, backRef, isBackRef)
            .withValue(CommonDataKinds.Im.DATA, userName)
            .withValue(CommonDataKinds.Im.PROTOCOL, CommonDataKinds.Im.PROTOCOL_CUSTOM)
            .withValue(CommonDataKinds.Im.CUSTOM_PROTOCOL, label)
            .build()

    fun toMap(): Map<String, Any?> = mapOf("userName" to userName, "label" to label)
}
