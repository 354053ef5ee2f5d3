package contacthash

import android.content.ContentResolver
import android.provider.ContactsContract

/** Reads a change hash per contact, so two reads tell which contacts changed. */
class ContactHashReader(private val resolver: ContentResolver) {
    /**
     * Contact id (as a string) to the sum of its raw contacts' versions; any edit of a raw contact
     * raises its version, so the sum changes with it.
     */
    fun readHashes(): Map<String, Int> {
        val hashes = HashMap<String, Int>()
        resolver.query(
            ContactsContract.RawContacts.CONTENT_URI,
            arrayOf(ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.VERSION),
            "${ContactsContract.RawContacts.DELETED} = 0",
            null,
            null,
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                if (cursor.isNull(0)) continue
                val id = cursor.getLong(0).toString()
                hashes[id] = (hashes[id] ?: 0) + cursor.getInt(1)
            }
        }
        return hashes
    }
}
