// Stand-in for the flutter_contacts plugin's Relation property (co.lordaria fork), written from its
// callers.
package co.lordaria.flutter_contacts.crud.models.properties

import android.content.ContentProviderOperation
import android.provider.ContactsContract.CommonDataKinds

/** A related person's name and how they are related (for example "sister"). */
class Relation(private val name: String, private val label: String = "relative") {

    /** The insert of this relation's data row for raw contact [rawId] (or the one at [backRef]). */
    fun fold(rawId: Long, backRef: Int = 0, isBackRef: Boolean = false): ContentProviderOperation =
        dataInsert(CommonDataKinds.Relation.CONTENT_ITEM_TYPE, rawId, backRef, isBackRef)
            .withValue(CommonDataKinds.Relation.NAME, name)
            .withLabel(label, TYPES)
            .build()

    fun toMap(): Map<String, Any?> = mapOf("name" to name, "label" to label)

    private companion object {
        val TYPES = mapOf(
            "assistant" to CommonDataKinds.Relation.TYPE_ASSISTANT,
            "brother" to CommonDataKinds.Relation.TYPE_BROTHER,
            "child" to CommonDataKinds.Relation.TYPE_CHILD,
            "father" to CommonDataKinds.Relation.TYPE_FATHER,
            "friend" to CommonDataKinds.Relation.TYPE_FRIEND,
            "manager" to CommonDataKinds.Relation.TYPE_MANAGER,
            "mother" to CommonDataKinds.Relation.TYPE_MOTHER,
            "parent" to CommonDataKinds.Relation.TYPE_PARENT,
            "partner" to CommonDataKinds.Relation.TYPE_PARTNER,
            "relative" to CommonDataKinds.Relation.TYPE_RELATIVE,
            "sister" to CommonDataKinds.Relation.TYPE_SISTER,
            "spouse" to CommonDataKinds.Relation.TYPE_SPOUSE,
        )
    }
}
