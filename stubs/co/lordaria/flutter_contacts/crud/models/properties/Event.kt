// Stand-in for the flutter_contacts plugin's Event property (co.lordaria fork), written from its
// callers.
package co.lordaria.flutter_contacts.crud.models.properties

import android.content.ContentProviderOperation
import android.provider.ContactsContract.CommonDataKinds

/** A date such as a birthday; [year] may be unknown. */
class Event(private val year: Int?, private val month: Int, private val day: Int, private val label: String = "birthday") {

    /** The insert of this event's data row for raw contact [rawId] (or the one at [backRef]). */
    fun fold(rawId: Long, backRef: Int = 0, isBackRef: Boolean = false): ContentProviderOperation {
        // The provider's date form: 1990-05-17, or --05-17 without a year.
        val date = if (year != null) "%04d-%02d-%02d".format(year, month, day) else "--%02d-%02d".format(month, day)
        return dataInsert(CommonDataKinds.Event.CONTENT_ITEM_TYPE, rawId, backRef, isBackRef)
            .withValue(CommonDataKinds.Event.START_DATE, date)
            .withLabel(label, TYPES)
            .build()
    }

    fun toMap(): Map<String, Any?> = mapOf("year" to year, "month" to month, "day" to day, "label" to label)

    private companion object {
        val TYPES = mapOf(
            "birthday" to CommonDataKinds.Event.TYPE_BIRTHDAY,
            "anniversary" to CommonDataKinds.Event.TYPE_ANNIVERSARY,
            "other" to CommonDataKinds.Event.TYPE_OTHER,
        )
    }
}
