/*
 * Downloads one avatar URL into the wivo_call_avatar cache directory before a deadline, then
 * reports back on the main thread. It first sweeps stale cache files using the active ids from the
 * flutter_callkit_incoming preferences. The fetch runs without redirects or caching, buffers a
 * little over 3 MiB at most, and checks that the bytes decode as an image. The bytes are written
 * through a .part file that is renamed into place, and an AvatarCompletionTask then carries the
 * file, or null, to AvatarCache's main handler.
 */
package app.avatar

import android.content.Context
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

class AvatarPrefetchTask(
    val context: Context,
    val fileName: String,
    val url: String,
    val deadline: Long,
    val token: Long,
    val cancelled: AtomicBoolean,
    val listener: (String) -> Unit,
    val sequence: Long
) : Runnable {
    override fun run() {
        val activeIds = AvatarCache.parseActiveIds(context.getSharedPreferences("flutter_callkit_incoming", Context.MODE_PRIVATE)
            .getString("ACTIVE_CALLS", "[]"))
        AvatarCache.sweepCache(context, activeIds)
        var file: File? = null
        var openConnection: HttpURLConnection? = null
        var partFile: File? = null
        // reading stopped at the deadline or the size limit; the disconnect is then not guarded
        var readAborted = false
        try {
            // deadline is an elapsedRealtime timestamp. Time left is recomputed before connecting,
            // for each timeout and before each read; with 800 ms left, both timeouts become 800
            // ms, and at zero no request is made.
            if ((deadline - SystemClock.elapsedRealtime()).toInt() > 0) {
                val connection = URL(this.url).openConnection() as HttpURLConnection
                // maxOf keeps each timeout at 1 ms or more, because HttpURLConnection treats 0 as
                // no timeout at all.
                connection.connectTimeout = maxOf(1, (this.deadline - SystemClock.elapsedRealtime()).toInt())
                connection.readTimeout = maxOf(1, (this.deadline - SystemClock.elapsedRealtime()).toInt())
                // Redirects are not followed, so a 3xx response falls through to the code log
                // below and nothing is cached.
                connection.instanceFollowRedirects = false
                connection.useCaches = false
                openConnection = connection
                val responseCode = connection.responseCode
                if (responseCode in 200..299) {
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    var complete = false
                    connection.inputStream.use { inputStream ->
                        val buffer = ByteArray(16384)
                        var bytesRead: Int
                        do {
                            // The loop ends in one of three ways. Time running out leaves complete
                            // false; end of stream sets it. A buffer past 3145728 bytes (3 MiB)
                            // logs too-large and also leaves it false.
                            if ((this.deadline - SystemClock.elapsedRealtime()).toInt() <= 0) {
                                return@use
                            }
                            bytesRead = inputStream.read(buffer)
                            if (bytesRead < 0) {
                                complete = true
                                return@use
                            }
                            byteArrayOutputStream.write(buffer, 0, bytesRead)
                        } while (byteArrayOutputStream.size() <= 3145728)
                        Log.i("WIVO_CALL_AVATAR", "prefetch too-large")
                    }
                    // Only a fully read body is decoded; a partial one sets readAborted instead.
                    if (complete) {
                        val byteArray = byteArrayOutputStream.toByteArray()
                        val options: BitmapFactory.Options = BitmapFactory.Options()
                        // A bounds-only decode reads just the header, so no bitmap is allocated. A
                        // width or height of zero or less means the bytes are not a decodable
                        // image.
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)

                        if (options.outWidth > 0 && options.outHeight > 0) {
                            val directory = File(this.context.cacheDir, "wivo_call_avatar")
                            if (directory.isDirectory || directory.mkdirs()) {
                                val imageFile = File(directory, this.fileName)
                                // Writing to the .part name and then renaming means the final name
                                // never holds half-written bytes. partFile stays set until the
                                // rename succeeds, so after a failed write or rename the finally
                                // block deletes the leftover.
                                val part = File(directory, this.fileName + ".part")
                                partFile = part
                                part.writeBytes(byteArray)
                                if (part.renameTo(imageFile)) {
                                    partFile = null
                                    file = imageFile
                                }
                            }
                        } else {
                            Log.i("WIVO_CALL_AVATAR", "prefetch not-an-image")
                        }
                    } else {
                        readAborted = true
                    }
                } else {
                    Log.i("WIVO_CALL_AVATAR", "prefetch code=$responseCode")
                }
            }
        } catch (th: Throwable) {
            Log.w("WIVO_CALL_AVATAR", "prefetch ${th.javaClass.simpleName}")
        } finally {
            // This block runs on every path, exceptions included: it removes any leftover .part
            // file, then disconnects.
            val part = partFile
            if (part != null) {
                try {
                    part.delete()
                } catch (th: Throwable) {
                }
            }
            val connection = openConnection
            if (connection != null) {
                if (readAborted) {
                    connection.disconnect()
                } else {
                    try {
                        connection.disconnect()
                    } catch (th: Throwable) {
                    }
                }
            }
        }
        // Posted after failures and timeouts too, with file null. token, cancelled and sequence
        // are only passed through here.
        AvatarCache.mainHandler.post(AvatarCompletionTask(token, file, cancelled, fileName, listener, sequence))
    }
}
