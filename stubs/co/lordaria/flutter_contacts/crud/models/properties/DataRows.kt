// Stand-in for the flutter_contacts plugin (co.lordaria fork): the data-row insert that each
// property model folds into. Written from its callers.
package co.lordaria.flutter_contacts.crud.models.properties

import android.content.ContentProviderOperation
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.Data

/**
 * Starts the insert of one data row. A raw contact inserted in the same batch has no id yet, so
 * with [isBackRef] its id is taken from the result of the operation at [backRef].
 */
internal fun dataInsert(mimeType: String, rawId: Long, backRef: Int, isBackRef: Boolean): ContentProviderOperation.Builder {
    val builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
    if (isBackRef) {
        builder.withValueBackReference(Data.RAW_CONTACT_ID, backRef)
    } else {
        builder.withValue(Data.RAW_CONTACT_ID, rawId)
    }
    return builder.withValue(Data.MIMETYPE, mimeType)
}

/**
 * Writes [label] as the row's type when the provider knows it (for example "work"); any other
 * label is stored as a custom one. Every data kind keeps its type in data2 and its label in data3.
 */
internal fun ContentProviderOperation.Builder.withLabel(label: String, types: Map<String, Int>): ContentProviderOperation.Builder {
    val type = types[label]
    return if (type != null) {
        withValue(CommonDataKinds.Phone.TYPE, type)
    } else {
        withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.BaseTypes.TYPE_CUSTOM)
            .withValue(CommonDataKinds.Phone.LABEL, label)
    }
}
