// Stand-in for an obfuscated helper of the flutter_contacts plugin (co.lordaria fork), written
// from its callers.
package co.lordaria.flutter_contacts.crud.utils

import android.content.ContentResolver
import android.os.Build
import android.provider.ContactsContract
import accounts.AccountInfo

/** Account lookups of the contacts plugin. */
object AccountUtils {

    /** The account the user chose for new contacts, or null to keep them on the device. */
    @JvmStatic
    fun defaultAccount(resolver: ContentResolver): AccountInfo? {
        // Android 13 added that setting; before it a new contact stays local.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return null
        val account = ContactsContract.Settings.getDefaultAccount(resolver) ?: return null
        return AccountInfo(account.type, account.name)
    }
}
