// Stand-in for the flutter_contacts plugin's Note property (co.lordaria fork), written from its
// callers.
package co.lordaria.flutter_contacts.crud.models.properties

import android.content.ContentProviderOperation
import android.provider.ContactsContract.CommonDataKinds

/** A free-text note. */
class Note(private val note: String) {

    /** The insert of this note's data row for raw contact [rawId] (or the one at [backRef]). */
    fun fold(rawId: Long, backRef: Int = 0, isBackRef: Boolean = false): ContentProviderOperation =
        dataInsert(CommonDataKinds.Note.CONTENT_ITEM_TYPE, rawId, backRef, isBackRef)
            .withValue(CommonDataKinds.Note.NOTE, note)
            .build()

    fun toMap(): Map<String, Any?> = mapOf("note" to note)
}
