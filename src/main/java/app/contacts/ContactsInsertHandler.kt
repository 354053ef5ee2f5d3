/*
 * Inserts a list of contacts sent over a Flutter method channel into the Android contacts provider
 * and replies with the new contact IDs. handle turns each input map into a ContactInput, picks the
 * target account, and builds each contact's insert operations into a shared batch. When adding a
 * contact would push the batch past MAX_BATCH_OPERATIONS, it flushes the batch first.
 * applyOperations runs a batch and then queries the contact IDs. It applies follow-up completion
 * operations, writes photos, and clears the batch lists for reuse. A shared BooleanRef stops the
 * loop after an error has already been reported.
 */
package app.contacts

import accounts.AccountInfo
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.OperationApplicationException
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.RemoteException
import android.provider.ContactsContract
import co.lordaria.flutter_contacts.crud.utils.AccountUtils
import co.lordaria.flutter_contacts.crud.utils.ContactOperations
import co.lordaria.flutter_contacts.crud.utils.TextTransform
import common.ContactsQueries
import contacts.ContactsMethodHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref
import model.ContactInput

/**
 * 联系人插入/创建处理器
 *
 */
class ContactsInsertHandler(context: Context, executor: ExecutorService) :
    ContactsMethodHandler(context, executor) {

    @Throws(OperationApplicationException::class, RemoteException::class, IOException::class)
    override fun handle(call: MethodCall, result: MethodChannel.Result) {

        // The !! throws a NullPointerException when the call carries no "contacts" argument.
        val contactsData = call.argument<List<Map<String, Any?>>>("contacts")!!
        val contentResolver = context.contentResolver

        // 将Map转换为ContactInput对象
        val contactInputs: List<ContactInput> = contactsData.map { androidx.camera.core.c_2.contactFromMap(it) }

        // 解析用户指定的账户参数（name 与 type）
        val accountArg = call.argument<Map<String, Any?>>("account")
        // An account is taken from the call only when both name and type are non-empty strings;
        // note that AccountInfo takes type first.
        val parsedAccount = accountArg?.let { args ->
            val name = args["name"] as? String
            val type = args["type"] as? String
            if (!name.isNullOrEmpty() && !type.isNullOrEmpty()) {
                AccountInfo(type, name)
            } else null
        }

        // 未指定有效账户参数时，由 contentResolver 解析账户
        val account = parsedAccount ?: AccountUtils.defaultAccount(contentResolver)

        // Collects contact IDs as strings across every batch, in the same order as the input
        // contacts.
        val createdIds = mutableListOf<String>()

        val toStringTransform = TextTransform(7)
        // 待应用的操作列表，每达到批量上限就执行一次
        var operations = ArrayList<ContentProviderOperation>()
        var rawContactIndices = ArrayList<Int>() // 在operations列表中的索引
        var photoOperations =
            ArrayList<Pair<Int, ByteArray>>() // 需要更新照片的原始联系人索引 => 照片数据
        var contacts = ArrayList<ContactInput>() // 对应的联系人，用于后续更新

        // A Ref is used so applyOperations, which lives in the companion, can set a flag that this
        // loop reads after each call.
        val hasError = Ref.BooleanRef()

        for (contact in contactInputs) {
            if (hasError.element) {
                break
            }

            // 检查当前操作组是否可以加入
            var startOperationIndex = operations.size
            // The operations are built relative to where they will sit in the batch, so they are
            // built before knowing whether a flush is needed.
            var rawContactOperations = ContactOperations.insert(
                contact,
                account,
                startOperationIndex,
                operations.size,
                toStringTransform
            )

            // 当前批次已有数据，检查新操作组是否会导致超出批量上限
            if (operations.isNotEmpty() && operations.size + rawContactOperations.size > MAX_BATCH_OPERATIONS) {
                // 执行当前批次
                applyOperations(
                    operations, hasError, contentResolver, rawContactIndices, this,
                    result, contacts, photoOperations, createdIds
                )

                // applyOperations has already sent replyError here, so the loop must stop to avoid
                // a second reply.
                if (hasError.element) {
                    break
                }

                // 基于新的批次位置，重新构建操作组
                startOperationIndex = operations.size
                // The flush cleared operations, so the contact is rebuilt starting at index 0. For
                // example, 150 pending operations plus 60 new ones is 210, which is over 200; the
                // batch is flushed and the contact starts a fresh batch.
                rawContactOperations = ContactOperations.insert(
                    contact, account, startOperationIndex,
                    operations.size, toStringTransform
                )
            }

            // 记录原始联系人的位置
            rawContactIndices.add(startOperationIndex)

            // 将当前联系人的操作添加到主列表中
            operations.addAll(rawContactOperations)

            // 记录联系人数据，用于后续更新
            contacts.add(contact)

            // 如果有照片，记录照片数据
            contact.photo?.let { photo ->
                val photoData = photo.fullSize ?: photo.thumbnail
                if (photoData != null) {
                    // The index is the contact's position in this batch, which matches its entry
                    // in rawContactIds. The full-size photo is preferred over the thumbnail.
                    photoOperations.add(contacts.size - 1 to photoData)
                }
            }
        }

        // 执行最后一批操作
        applyOperations(
            operations, hasError, contentResolver, rawContactIndices, this, result, contacts,
            photoOperations, createdIds
        )

        // 返回成功结果
        if (!hasError.element) {
            // Only the success path replies here, since any failure already replied through
            // replyError; a result gets exactly one reply.
            reply(result, createdIds)
        }
    }

    /**
     * Batch state is passed in as the caller's own lists, which applyOperations reads and then
     * clears.
     */
    companion object {
        /**
         * This is the maximum number of operations per applyBatch call; only a single contact
         * larger than this goes over it, in a batch of its own.
         */
        private const val MAX_BATCH_OPERATIONS = 200

        /**
         * Runs one batch and maps its raw contact IDs to contact IDs. It applies completion
         * updates, writes photos, then appends the IDs to createdIds. Exceptions from applyBatch
         * or the photo write propagate out of handle uncaught.
         */
        @Throws(OperationApplicationException::class, RemoteException::class, IOException::class)
        fun applyOperations(
            operations: ArrayList<ContentProviderOperation>,
            hasError: Ref.BooleanRef,
            contentResolver: ContentResolver,
            rawContactIndices: ArrayList<Int>,
            contactsInsertHandler: ContactsInsertHandler,
            result: MethodChannel.Result,
            contacts: ArrayList<ContactInput>,
            photoOperations: ArrayList<Pair<Int, ByteArray>>,
            createdIds: MutableList<String>
        ) {
            // This does nothing when the batch is empty or an earlier batch failed. A batch goes
            // whole, because its data rows refer back to raw contact inserts of the same batch;
            // a contact over the limit is therefore applied alone, not split.
            if (operations.isEmpty() || hasError.element) return

            // 分批执行插入操作并收集结果
            val batchResults: List<ContentProviderResult> =
                contentResolver.applyBatch(ContactsContract.AUTHORITY, operations).asList()

            // 获取刚创建的原始联系人ID
            val rawContactIds = rawContactIndices
                .map { index -> ContentUris.parseId(batchResults[index].uri!!) }

            // 获取原始联系人对应的联系人 ID
            val rawToContactIds: Map<Long, Long> = if (rawContactIds.isEmpty()) {
                emptyMap()
            } else {
                val selection = "_id IN (" + rawContactIds.joinToString(",", transform = TextTransform(8)) + ")"
                val selectionArgs = rawContactIds.map { it.toString() }.toTypedArray()
                // The query returns (_id, contact_id) pairs for the new raw contacts. A null
                // cursor becomes an empty map, which the check below reports as missing IDs.
                contentResolver.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    arrayOf("_id", "contact_id"),
                    selection,
                    selectionArgs,
                    null
                )?.use { cursor ->
                    val pairs: List<Pair<Long, Long>?> = if (!cursor.moveToFirst()) {
                        emptyList()
                    } else {
                        buildList {
                            do {
                                // A row with a null _id or contact_id becomes null and is dropped
                                // by filterNotNull.
                                add(ContactsQueries.getLongOrNull(cursor, "_id")?.let { rawId ->
                                    ContactsQueries.getLongOrNull(cursor, "contact_id")?.let { contactId ->
                                        rawId.toLong() to contactId.toLong()
                                    }
                                })
                            } while (cursor.moveToNext())
                        }
                    }
                    pairs.filterNotNull().toMap()
                } ?: emptyMap()
            }

            // 验证是否获取到所有联系人ID
            if (rawContactIds.isNotEmpty() && !rawContactIds.all { it in rawToContactIds }) {
                // For example, 5 raw IDs of which 3 were found gives "Failed to get contact IDs
                // for 2 raw contact(s)".
                val missingCount = rawContactIds.count { it !in rawToContactIds }
                contactsInsertHandler.replyError(
                    result,
                    "Failed to get contact IDs for $missingCount raw contact(s)"
                )
                // On this path the lists are not cleared, but handle breaks out before using them
                // again.
                hasError.element = true
                return
            }

            // 为每个原始联系人构建更新操作
            val rawContactsToUpdate = mutableListOf<ContentProviderOperation>()
            // contacts and rawContactIds were appended in the same order, so zipping by position
            // pairs each input with its own raw contact.
            for ((contactData, rawContactId) in contacts.zip(rawContactIds.asIterable())) {
                // The check above returned early if any ID was absent, so this lookup finds a
                // value.
                val contactId = rawToContactIds[rawContactId]!!
                // A null from completion means no update operation is added for that contact.
                val rawContactOp = ContactOperations.completion(contactId, contactData)
                if (rawContactOp != null) {
                    rawContactsToUpdate.add(rawContactOp)
                }
            }

            // 分批执行更新操作
            if (rawContactsToUpdate.isNotEmpty()) {
                // The updates go in chunks of at most 200, so 450 operations run as 200, 200 and
                // 50. Each chunk is its own applyBatch, so the chunks do not apply as a single
                // unit.
                for (chunk in rawContactsToUpdate.chunked(MAX_BATCH_OPERATIONS)) {
                    contentResolver.applyBatch(ContactsContract.AUTHORITY, ArrayList(chunk))
                }
            }

            // 更新照片
            for ((index, photoData) in photoOperations) {
                // The index is the contact's batch-local position recorded in handle.
                val rawContactId = rawContactIds[index]
                val rawContactUri = ContentUris.withAppendedId(
                    ContactsContract.RawContacts.CONTENT_URI,
                    rawContactId
                )
                val rawContactPhotoUri = Uri.withAppendedPath(
                    rawContactUri,
                    ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY
                )
                // Opens the raw contact's display photo for read-write. A null descriptor skips
                // that photo without an error.
                val fd: AssetFileDescriptor? =
                    contentResolver.openAssetFileDescriptor(rawContactPhotoUri, "rw")
                fd?.use {
                    val os: OutputStream = fd.createOutputStream()
                    // The nested use blocks close the stream first and then the descriptor.
                    os.use {
                        os.write(photoData)
                    }
                }
            }

            // 收集所有联系人ID
            for (rawContactId in rawContactIds) {
                // IDs are appended per batch in input order, keeping createdIds aligned with the
                // contacts argument.
                val contactId = rawToContactIds[rawContactId]!!
                createdIds.add(contactId.toString())
            }

            // 重置操作列表和相关数据
            operations.clear()
            // Clearing these lists lets handle reuse them, so the next contact's start index is 0
            // and photo indices restart.
            rawContactIndices.clear()
            photoOperations.clear()
            contacts.clear()


        }

    }

}
