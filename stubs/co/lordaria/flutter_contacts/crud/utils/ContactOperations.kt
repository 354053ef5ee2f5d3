// Stand-in for an obfuscated helper of the flutter_contacts plugin (co.lordaria fork): the
// provider operations of a contact insert. Written from its callers.
package co.lordaria.flutter_contacts.crud.utils

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import accounts.AccountInfo
import model.ContactInput

/** Builds the operations that insert and then complete a contact. */
object ContactOperations {

    /**
     * The operations inserting [contact]: its raw contact first, then its name and property rows,
     * which refer back to that insert at [rawIndex] of the batch.
     */
    @JvmStatic
    fun insert(
        contact: ContactInput,
        account: AccountInfo?,
        rawIndex: Int,
        batchSize: Int,
        transform: (Any?) -> CharSequence,
    ): List<ContentProviderOperation> {
        val ops = ArrayList<ContentProviderOperation>()
        ops.add(
            ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, account?.type)
                .withValue(RawContacts.ACCOUNT_NAME, account?.name)
                // Behind other contacts of the batch, the provider may commit and yield here.
                .withYieldAllowed(batchSize > 0)
                .build()
        )
        ops.add(
            ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawIndex)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, transform(contact.displayName).toString())
                .build()
        )
        contact.phones.mapTo(ops) { it.fold(0L, rawIndex, true) }
        contact.emails.mapTo(ops) { it.fold(0L, rawIndex, true) }
        contact.addresses.mapTo(ops) { it.fold(0L, rawIndex, true) }
        contact.organizations.mapTo(ops) { it.fold(0L, rawIndex, true) }
        contact.websites.mapTo(ops) { it.fold(0L, rawIndex, true) }
        contact.socialMedias.mapTo(ops) { it.fold(0L, rawIndex, true) }
        contact.events.mapTo(ops) { it.fold(0L, rawIndex, true) }
        contact.notes.mapTo(ops) { it.fold(0L, rawIndex, true) }
        contact.relations.mapTo(ops) { it.fold(0L, rawIndex, true) }
        return ops
    }

    /**
     * What must be set on the aggregate contact [contactId] once it exists: its starred flag, or
     * null when there is nothing to set.
     */
    @JvmStatic
    fun completion(contactId: Long, contact: ContactInput): ContentProviderOperation? {
        if (!contact.isStarred) return null
        return ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))
            .withValue(Contacts.STARRED, 1)
            .build()
    }
}
