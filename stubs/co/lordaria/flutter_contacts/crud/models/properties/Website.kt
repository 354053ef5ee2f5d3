// Stand-in for the flutter_contacts plugin's Website property (co.lordaria fork), written from its
// callers.
package co.lordaria.flutter_contacts.crud.models.properties

import android.content.ContentProviderOperation
import android.provider.ContactsContract.CommonDataKinds

/** A web address with its label. */
class Website(private val url: String, private val label: String = "homepage") {

    /** The insert of this website's data row for raw contact [rawId] (or the one at [backRef]). */
    fun fold(rawId: Long, backRef: Int = 0, isBackRef: Boolean = false): ContentProviderOperation =
        dataInsert(CommonDataKinds.Website.CONTENT_ITEM_TYPE, rawId, backRef, isBackRef)
            .withValue(CommonDataKinds.Website.URL, url)
            .withLabel(label, TYPES)
            .build()

    fun toMap(): Map<String, Any?> = mapOf("url" to url, "label" to label)

    private companion object {
        val TYPES = mapOf(
            "homepage" to CommonDataKinds.Website.TYPE_HOMEPAGE,
            "blog" to CommonDataKinds.Website.TYPE_BLOG,
            "profile" to CommonDataKinds.Website.TYPE_PROFILE,
            "home" to CommonDataKinds.Website.TYPE_HOME,
            "work" to CommonDataKinds.Website.TYPE_WORK,
            "other" to CommonDataKinds.Website.TYPE_OTHER,
        )
    }
}
