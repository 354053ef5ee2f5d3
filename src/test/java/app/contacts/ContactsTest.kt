/*
 * Exercises the contacts insert handler and the SIM contacts reader against in-memory SQL
 * providers installed under the contacts and icc authorities. Each test drives a handler through
 * the call helper, which passes a MethodCall and a Reply to onMethodCall and then idles the main
 * looper, so anything the handler posted there has run before the assertions read the Reply.
 * ContactsProvider imitates aggregation by creating a contacts row for each inserted raw contact
 * and linking it back. It answers the default-account query from a field the test sets. The tests
 * then read the tables back with SQL to check what the handler wrote.
 */
package app.contacts

import android.accounts.Account
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import app.testing.SqlProvider
import com.google.common.util.concurrent.MoreExecutors
import com.zalredex.messenger.app.DartSide.Reply
import contacts.ContactsMethodHandler
import contacts.sim.SimContactsHandler
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Stand-in of the system contacts provider: raw contacts join new aggregates (id + 1000), data rows, default account. */
class ContactsProvider : SqlProvider(listOf(
    "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type, account_name)",
    "CREATE TABLE contacts (_id INTEGER PRIMARY KEY, starred INTEGER DEFAULT 0)",
    "CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER NOT NULL, mimetype, data1, data2, data3, data4, data5, data6)",
)) {
    /**
     * Returned by call for queryDefaultAccount; left null, the bundle carries a null account under
     * the key.
     */
    var defaultAccount: Account? = null
    /**
     * When false, inserted raw contacts keep a null contact_id, which is how a test reaches the
     * handler's failure to find contact ids.
     */
    var aggregates = true

    override fun table(uri: Uri): String = uri.pathSegments[0]

    override fun inserted(table: String, id: Long, values: ContentValues) {
        // Only raw contact inserts are aggregated; data and contacts rows are written as given.
        if (table != "raw_contacts" || !aggregates) return
        // Each raw contact gets its own aggregate whose id is the raw id plus 1000: raw contact 1
        // becomes contact 1001, which is why the replies count up from 1001.
        db.execSQL("INSERT INTO contacts (_id) VALUES (?)", arrayOf(id + 1000))
        db.execSQL("UPDATE raw_contacts SET contact_id = ? WHERE _id = ?", arrayOf(id + 1000, id))
    }

    /**
     * Only queryDefaultAccount puts anything in the bundle; any other method gets an empty one.
     */
    override fun call(method: String, arg: String?, extras: Bundle?) =
        Bundle().apply { if (method == "queryDefaultAccount") putParcelable("key_default_account", defaultAccount) }
}

/** SIM (ADN) provider stand-in: content://icc/adn rows. */
class IccProvider : SqlProvider(listOf("CREATE TABLE adn (_id INTEGER PRIMARY KEY, name, number)")) {
    override fun table(uri: Uri) = uri.lastPathSegment!!
}

@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The installed instance is kept so tests can set its fields and run SQL on its tables.
     */
    private val contacts = SqlProvider.install(ContactsProvider::class.java, "com.android.contacts")

    private fun call(handler: ContactsMethodHandler, method: String, args: Any?): Reply {
        val reply = Reply()
        handler.onMethodCall(MethodCall(method, args), reply)
        // Idling runs whatever the handler posted to the main thread, so a reply sent from there
        // is in place when the Reply is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return reply
    }

    /**
     * A direct executor runs the handler's background work on the calling thread, so the whole
     * insert finishes inside onMethodCall.
     */
    private fun insert(args: Any?) =
        call(ContactsInsertHandler(context, MoreExecutors.newDirectExecutorService()), "insert", args)

    /**
     * Each number becomes a work-labelled phone and so one more data row; with no numbers the
     * phones list is empty.
     */
    private fun person(name: String, vararg numbers: String) =
        mapOf("displayName" to name, "phones" to numbers.map { mapOf("number" to it, "label" to "work") })

    @Test
    fun insertsContactsWithPropertiesAndRepliesContactIds() {
        // No account argument is passed below, so this default is what the raw contacts should
        // carry.
        contacts.defaultAccount = Account("me@example.com", "com.google")
        val ann = person("Ann", "123") + mapOf(
            "isStarred" to true, "emails" to listOf(mapOf("address" to "ann@example.com")),
            "photo" to byteArrayOf(7, 8, 9), "thumbnail" to byteArrayOf(1),
        )
        val reply = insert(mapOf("contacts" to listOf(ann, person("Bob"))))

        // Ids come back as strings in insert order: raw contacts 1 and 2 aggregate to 1001 and
        // 1002.
        assertEquals("success [\"1001\", \"1002\"]", "$reply")
        assertEquals(listOf(listOf("1", "1001", "com.google", "me@example.com"), listOf("2", "1002", "com.google", "me@example.com")),
            contacts.rows("SELECT * FROM raw_contacts"))
        // Per raw contact: the name row with a null data2, the phone with the work type in data2,
        // the email with data2 of 1; Bob has only his name row.
        assertEquals(listOf(listOf("1", "Ann", null), listOf("1", "123", "${Phone.TYPE_WORK}"),
            listOf("1", "ann@example.com", "1"), listOf("2", "Bob", null)),
            contacts.rows("SELECT raw_contact_id, data1, data2 FROM data"))
        // Only Ann's aggregate is starred, so isStarred reaches the contacts row and not just the
        // raw contact.
        assertEquals(listOf(listOf("1"), listOf("0")), contacts.rows("SELECT starred FROM contacts"))
        // The full-size photo wins over the thumbnail.
        val photo = contacts.file(Uri.parse("content://com.android.contacts/raw_contacts/1/display_photo"))
        assertEquals(listOf<Byte>(7, 8, 9), photo.readBytes().toList())
    }

    @Test
    fun accountArgumentAndBatchesOverTwoHundredOperations() {
        contacts.defaultAccount = Account("me@example.com", "com.google")
        // 70 contacts of 4 operations each: the first batch closes at 50 contacts (200 operations).
        // The last contact alone has 252 operations: one batch of its own.
        val many = (1..70).map { person("P$it", "$it-a", "$it-b") } + person("P71", *Array(250) { "71-a" })
        // The explicit account, with both name and type set, takes the place of the default.
        val reply = insert(mapOf("contacts" to many, "account" to mapOf("name" to "w@x", "type" to "work.type")))

        // All 71 contacts answer in order, 1001 to 1071, across both batches.
        assertEquals((1001..1071).map { "$it" }, reply.value)
        // A single group means every raw contact took the passed account.
        assertEquals(listOf(listOf("71", "work.type", "w@x")),
            contacts.rows("SELECT count(*), account_type, account_name FROM raw_contacts GROUP BY account_type"))
        // Every data row, in both batches, belongs to the raw contact it was built with.
        assertEquals(listOf(listOf("0")), contacts.rows(
            "SELECT count(*) FROM data WHERE data1 NOT IN ('P' || raw_contact_id, raw_contact_id || '-a', raw_contact_id || '-b')"))
        // 461 data rows: 70 contacts with a name and two phones make 210, and P71 adds its name
        // and 250 phones, 251 more.
        assertEquals(listOf(listOf("461")), contacts.rows("SELECT count(*) FROM data"))

        // A name without a type is no account: the provider's default one is used.
        insert(mapOf("contacts" to listOf(person("Q")), "account" to mapOf("name" to "w@x", "type" to "")))
        // Q is raw contact 72, following the 71 of the first insert.
        assertEquals(listOf("com.google", "me@example.com"),
            contacts.rows("SELECT account_type, account_name FROM raw_contacts WHERE _id = 72")[0])
    }

    @Test
    fun insertErrors() {
        // No "contacts" argument: the throw is answered through the plugin's error code.
        val missing = insert(mapOf("account" to null))
        assertEquals("flutter_contacts_error", missing.code)
        // The message starts with a prefix naming the failed method.
        assertEquals(true, missing.message!!.startsWith("Failed to handle insert:"))

        // Raw contacts the provider did not aggregate have no contact id to answer.
        contacts.aggregates = false
        val unaggregated = insert(mapOf("contacts" to listOf(person("A"), person("B"))))
        // Both raw contacts are counted in the message, and the whole call answers an error rather
        // than a partial id list.
        assertEquals("error flutter_contacts_error: Failed to get contact IDs for 2 raw contact(s)", "$unaggregated")
    }

    @Test
    fun readsSimContacts() {
        val sim = SimContactsHandler(context, MoreExecutors.newDirectExecutorService())
        // No SIM provider: no cursor, an empty list.
        assertEquals(emptyList<Any>(), call(sim, "getSimContacts", null).value)

        // The same handler now finds the provider, so it looks the provider up on each call.
        val icc = SqlProvider.install(IccProvider::class.java, "icc")
        // Rows get ids 1 to 4: a full row, a nameless one, an all-null one and one with an empty
        // number.
        listOf("Ann" to "123", "" to "456", null to null, "Cat" to "").forEach { (name, number) ->
            icc.insert(Uri.parse("content://icc/adn"), ContentValues().apply { put("name", name); put("number", number) })
        }
        val value = call(sim, "getSimContacts", null).value as List<*>
        // The name falls back to the number, an empty number gives no phone, an empty row is skipped.
        assertEquals(listOf("1" to "Ann", "2" to "456", "4" to "Cat"),
            value.map { (it as Map<*, *>)["id"] to it["displayName"] })
        // Every phone is labelled mobile, and row 2's number serves both as its name and as its
        // one phone.
        assertEquals(listOf(listOf(mapOf("number" to "123", "label" to "mobile")), listOf(mapOf("number" to "456", "label" to "mobile")), emptyList()),
            value.map { (it as Map<*, *>)["phones"] })
    }
}
