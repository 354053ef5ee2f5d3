/*
 * Answers a method-channel call by querying the SIM phonebook provider for the _id, name and
 * number columns, turning each usable row into a ContactInput and replying with the list of their
 * maps. A null cursor gives an empty list as the reply. The cursor is closed by use once the rows
 * are read.
 */
package contacts.sim

import android.content.Context
import android.net.Uri

import common.ContactsQueries

import contacts.ContactsMethodHandler

import co.lordaria.flutter_contacts.crud.models.properties.Phone

import model.ContactInput

import labels.PhoneNumberType

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.concurrent.ExecutorService

/**
 * Reads SIM-card contacts from `content://icc/adn` and returns them as a list of maps.
 */
class SimContactsHandler(
    context: Context,
    mainScope: ExecutorService,
) : ContactsMethodHandler(context, mainScope) {

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        val contacts = context.contentResolver.query(
            Uri.parse("content://icc/adn"),
            arrayOf("_id", "name", "number"),
            null,
            null,
            null,
        )?.use {
            // When moveToFirst is false there are no rows; otherwise the do-while reads the
            // current row before advancing, so the first row is read once and not skipped.
            val rows = if (!it.moveToFirst()) {
                emptyList()
            } else {
                buildList<ContactInput?> {
                    do {
                        val contactId = ContactsQueries.getStringOrNull(it, "_id")
                        // Rows without an _id, like rows with neither name nor number, add null
                        // and are dropped later by filterNotNull.
                        val contact = if (contactId != null) {
                            val name = ContactsQueries.getStringOrNull(it, "name") ?: ""
                            val number = ContactsQueries.getStringOrNull(it, "number") ?: ""
                            // Rows with neither a name nor a number are skipped.
                            if (name.isNotEmpty() || number.isNotEmpty()) {
                                val phoneNumber = number.ifEmpty { null }
                                val phones = if (phoneNumber != null) {
                                    listOf(Phone(phoneNumber, label = PhoneNumberType("mobile")))
                                } else {
                                    emptyList()
                                }
                                // An empty name falls back to the number, so name "" with number
                                // "555" gives the name "555" and one mobile phone entry.
                                ContactInput(contactId, name.ifEmpty { number }, phones = phones)
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        add(contact)
                    } while (it.moveToNext())
                }
            }
            rows.filterNotNull()
        } ?: emptyList()
        reply(result, contacts.map { it.toMap() })
    }
}
