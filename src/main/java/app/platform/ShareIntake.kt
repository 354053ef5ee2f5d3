/*
 * Receives Android share intents, copies the shared content into a private cache folder, tells
 * Dart a share is waiting, and maintains sharing shortcuts. handleIntent stores a copy of the
 * incoming intent and calls notifyShareReady, which invokes "shareReady" only when both the
 * channel and a pending intent exist; scheduleRetry re-posts that call later. collectShareData
 * turns an intent into a map of text, subject, type and copied files, and relies on copyShareUri
 * for each file's filtering, naming and capped copy. The shortcut methods need appContext, which
 * handleIntent sets, and draw icons with decodeAvatar or createPlaceholderIcon.
 */
package app.platform

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.util.Log
import com.zalredex.messenger.app.MainActivity
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Share-sheet ingress. A share arrives as an ACTION_SEND(_MULTIPLE)
 * intent; the shared files are copied into our own cache and their
 * paths are handed to Dart. Also pushes the chooser's recipient rows
 * as sharing shortcuts.
 */
object ShareIntake {
    /**
     * Channel on which "shareReady" is delivered to Dart.
     */
    var channel: MethodChannel? = null

    /**
     * Main-looper handler, so retried notifications run on the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Copy of the last share intent; notifyShareReady and scheduleRetry do nothing while it is
     * null, and no method of this object clears it.
     */
    var pendingIntent: Intent? = null
    /**
     * Application context captured by handleIntent; the shortcut methods return early while it is
     * null.
     */
    var appContext: Context? = null
    /**
     * Count of delayed retries for the current share; handleIntent resets it to zero and
     * scheduleRetry stops at 40.
     */
    var retryCount = 0

    /**
     * Total byte budget for all files of one share.
     */
    const val MAX_SHARE_BYTES: Long = 512L * 1024L * 1024L
    /**
     * Upper bound on distinct uris taken from one share; any further uris are silently ignored.
     */
    const val MAX_SHARED_FILES = 10

    fun isForeignProvider(ctx: Context, uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        val authority = uri.authority
        if (scheme != "content" || authority == null || authority.contains('@')) {
            return false
        }
        val host = authority.lowercase(Locale.ROOT)
        val own = ctx.packageName.lowercase(Locale.ROOT)
        if (host == own || host.startsWith("$own.")) return false
        return try {
            val pkg = ctx.packageManager.resolveContentProvider(authority, 0)?.packageName
            pkg != null && pkg != ctx.packageName
        } catch (_: Throwable) {
            false
        }
    }

    fun notifyShareReady() {
        val channel = channel
        if (channel == null || pendingIntent == null) return
        channel.invokeMethod("shareReady", null, ChannelResultAdapter())
    }

    /**
     * Each call posts one notifyShareReady after 400 ms, so 40 calls give about 16 seconds of
     * retries per share; later calls, or calls with no pending share, do nothing.
     */
    fun scheduleRetry() {
        if (pendingIntent == null || retryCount >= 40) return
        retryCount += 1
        mainHandler.postDelayed({ notifyShareReady() }, 400)
    }

    /**
     * Only send actions are taken; any other intent leaves the pending state untouched. A new
     * share replaces the pending one and restarts the retry budget.
     */
    fun handleIntent(activity: MainActivity, intent: Intent?) {
        if (intent == null) return
        val action = intent.action ?: return
        if (action != Intent.ACTION_SEND && action != Intent.ACTION_SEND_MULTIPLE) return
        appContext = activity.applicationContext
        // The copy keeps the send action and extras for later reading, while the original is
        // rewritten below so this method's action check no longer matches it.
        pendingIntent = Intent(intent)
        // Clear the share action on the original intent; the copy is kept.
        intent.action = Intent.ACTION_MAIN
        retryCount = 0
        notifyShareReady()
    }

    /**
     * Uris come from EXTRA_STREAM, as a list for SEND_MULTIPLE or a single one otherwise, with
     * clip data items used only when that yields none. Duplicates are dropped before the ten-file
     * limit. Each copy gets the budget left by earlier files: after a 200 MiB file, a 300 MiB file
     * is offered min(256 MiB, 312 MiB), is dropped, and the loop goes on.
     */
    fun collectShareData(context: Context, intent: Intent): Map<String, Any?> {
        val uris = ArrayList<Uri>()
        if (intent.action == Intent.ACTION_SEND_MULTIPLE) {
            @Suppress("DEPRECATION")
            val shared = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
            if (shared != null) {
                uris.addAll(shared)
            }
        } else {
            @Suppress("DEPRECATION")
            val shared = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            if (shared != null) {
                uris.add(shared)
            }
        }
        if (uris.isEmpty()) {
            val clip = intent.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) {
                    clip.getItemAt(i)?.uri?.let { uris.add(it) }
                }
            }
        }
        val cache = File(context.cacheDir, "share_intake")
        cache.mkdirs()
        val files = ArrayList<Map<String, Any?>>()
        var totalBytes = 0L
        for (uri in uris.distinct().take(MAX_SHARED_FILES)) {
            // Stops once the whole budget is used; a refused or failed copy adds nothing and the
            // loop continues.
            if (totalBytes >= MAX_SHARE_BYTES) break
            val copied = copyShareUri(context, uri, cache, intent.type, MAX_SHARE_BYTES - totalBytes)
                ?: continue
            totalBytes += (copied["size"] as? Long) ?: 0L
            files.add(copied)
        }
        // The direct-share chat id is only reported when no files came along.
        val shortcutId = if (uris.isEmpty()) {
            intent.getStringExtra(Intent.EXTRA_SHORTCUT_ID)
        } else {
            null
        }
        // intent.type appears here as mimeType and also serves as the fallback type for each file
        // whose provider reports none.
        return mapOf(
            "text" to intent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString(),
            "subject" to intent.getStringExtra(Intent.EXTRA_SUBJECT),
            "mimeType" to intent.type,
            "shortcutChatId" to shortcutId,
            "files" to files,
        )
    }

    /**
     * Copies one shared uri into our own cache. Returns null when the
     * uri is refused or the stream yields nothing usable.
     */
    fun copyShareUri(
        context: Context,
        uri: Uri,
        sinkDir: File,
        fallbackMimeType: String?,
        remainingBudget: Long,
    ): Map<String, Any?>? {
        // Any exception during the checks or the copy is logged and becomes null, so one bad uri
        // does not abort collectShareData.
        return try {
            // Only uris served by a foreign app's provider are accepted;
            // uris of our own authority and non-content schemes are refused
            // before anything is read or written.
            if (!isForeignProvider(context, uri)) {
                Log.w("WivoShare", "share uri rejected scheme=${uri.scheme}")
                return null
            }
            val resolver = context.contentResolver
            var displayName: String? = null
            if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                    ?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            displayName = cursor.getString(0)
                        }
                    }
            }
            val mime = resolver.getType(uri) ?: fallbackMimeType
            // The name falls back from the provider's display name to the last path segment, then
            // to "file".
            val rawName = displayName ?: uri.lastPathSegment ?: "file"
            // Keeps the part after the last slash, replaces every character other than letters,
            // digits, dot, underscore and hyphen, and keeps the last 96 characters so an extension
            // survives; "my photo (1).jpg" becomes "my_photo__1_.jpg".
            val name = rawName
                .substringAfterLast('/')
                .replace(Regex("[^A-Za-z0-9._-]"), "_")
                .takeLast(96)
                .ifEmpty { "file" }
            // The nanoTime prefix keeps two files with the same name apart in the cache folder.
            val target = File(sinkDir, "${System.nanoTime()}_$name")
            // Hard cap: the copy stops during the write and discards the
            // whole attempt. The cap is the smaller of the per-file limit
            // (256 MiB) and what is left of the share's total budget.
            val cap = minOf(268435456L, remainingBudget)
            var truncated = false
            // When the resolver gives no stream the method returns null, and the target file is
            // never created.
            resolver.openInputStream(uri)?.use { input ->
                FileOutputStream(target).use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var written = 0L
                    while (true) {
                        // An interrupted thread is handled like an overflow, so the partial file
                        // is deleted below.
                        if (Thread.currentThread().isInterrupted) {
                            truncated = true
                            break
                        }
                        val read = input.read(buffer)
                        if (read < 0) break
                        // The check runs before the write, so the file on disk never exceeds cap
                        // bytes: a stream of exactly cap bytes passes, while cap + 1 is dropped.
                        written += read
                        if (written > cap) {
                            truncated = true
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                }
            } ?: return null
            if (truncated) {
                Log.w("WivoShare", "share file over the size cap, dropped")
                target.delete()
                return null
            }
            // An empty stream produces no entry.
            if (target.length() == 0L) {
                target.delete()
                return null
            }
            // The reported name is the provider's display name when present, else the sanitised
            // name; path points at the cache copy.
            mapOf(
                "path" to target.absolutePath,
                "mime" to mime,
                "name" to (displayName ?: name),
                "size" to target.length(),
            )
        } catch (error: Throwable) {
            Log.w("WivoShare", "copy failed: $error")
            null
        }
    }

    /**
     * Publishes up to eight chat targets as long-lived sharing shortcuts,
     * replacing the previous dynamic shortcuts.
     */
    fun pushShareTargets(targets: List<Map<String, Any?>>) {
        // Does nothing until appContext is set, or below API level R.
        val context = appContext ?: return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        try {
            val manager = context.getSystemService(ShortcutManager::class.java) ?: return
            val shortcuts = ArrayList<ShortcutInfo>()
            // Only the first eight targets are considered, and rank is the index among them, so a
            // target skipped for a missing id leaves a gap in the ranks.
            for ((rank, target) in targets.take(8).withIndex()) {
                val id = target["id"]?.toString()
                if (id.isNullOrEmpty()) continue
                // A missing or blank title falls back to a fixed label; the short label is cut to
                // 24 characters.
                val title = target["title"]?.toString()
                    ?.ifBlank { null } ?: "Wivo"
                val avatarPath = target["avatarPath"] as? String
                // A missing path or a failed decode falls back to a generated initial-letter icon.
                val avatar = avatarPath?.let { decodeAvatar(it) } ?: createPlaceholderIcon(title)
                ShortcutInfo.Builder(context, id)
                    .setShortLabel(title.take(24))
                    .setLongLabel(title)
                    .setIcon(Icon.createWithAdaptiveBitmap(avatar))
                    .setCategories(setOf("com.zalredex.messenger.app.category.SHARE_TARGET"))
                    .setLongLived(true)
                    .setRank(rank)
                    .setIntent(
                        Intent(context, MainActivity::class.java)
                            .setAction(Intent.ACTION_VIEW)
                            .putExtra(Intent.EXTRA_SHORTCUT_ID, id),
                    )
                    .build()
                    .also { shortcuts.add(it) }
            }
            // Dynamic shortcuts are removed first, so an empty or all-invalid target list leaves
            // none.
            manager.removeAllDynamicShortcuts()
            if (shortcuts.isNotEmpty()) {
                manager.addDynamicShortcuts(shortcuts)
            }
        } catch (error: Throwable) {
            Log.w("WivoShare", "shortcuts failed: $error")
        }
    }

    /**
     * Removes the dynamic shortcuts, then gathers the cached ones reported for FLAG_MATCH_CACHED
     * and removes them as long-lived shortcuts too; errors are only logged.
     */
    fun clearShortcuts() {
        val context = appContext ?: return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        try {
            val manager = context.getSystemService(ShortcutManager::class.java) ?: return
            manager.removeAllDynamicShortcuts()
            val own = manager.getShortcuts(ShortcutManager.FLAG_MATCH_CACHED)
            val ids = ArrayList<String>()
            for (shortcut in own) {
                ids.add(shortcut.id)
            }
            if (ids.isNotEmpty()) {
                manager.removeLongLivedShortcuts(ids)
            }
        } catch (error: Throwable) {
            Log.w("WivoShare", "clear shortcuts failed: $error")
        }
    }

    /**
     * A first pass reads only the dimensions, then the sample doubles while both halved sides stay
     * at least 216. For 1000x800, sample 2 gives 500x400, and sample 4 would give a height of 200,
     * so 2 is used and the result is scaled to 216x216. An undecodable file leaves sample at 1,
     * the second decode returns null, and so does the method.
     */
    fun decodeAvatar(path: String): Bitmap? {
        return try {
            // Decode to the closest power-of-two near the icon size so
            // a large source never materialises at full resolution.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            var sample = 1
            while (bounds.outWidth / (sample * 2) >= 216 &&
                bounds.outHeight / (sample * 2) >= 216
            ) {
                sample *= 2
            }
            val decoded = BitmapFactory.decodeFile(
                path,
                BitmapFactory.Options().apply { inSampleSize = sample },
            ) ?: return null
            Bitmap.createScaledBitmap(
                decoded,
                216,
                216,
                true,
            )
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Draws the first non-space character of the name, upper-cased, in white on a solid 216-pixel
     * square, or "W" for a blank name.
     */
    fun createPlaceholderIcon(name: String): Bitmap {
        val bitmap = Bitmap.createBitmap(
            216,
            216,
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(230, 126, 34))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 216 * 0.32f
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }
        val initial = name.trim().firstOrNull()?.toString()?.uppercase(Locale.ROOT) ?: "W"
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the glyph's height is centred on the square's middle.
        val y = 216 / 2f - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(initial, 216 / 2f, y, paint)
        return bitmap
    }

    /**
     * Deletes each direct entry of dir that the predicate accepts; a missing directory or any
     * exception is ignored, and failed deletions go unreported.
     */
    fun deleteFilesMatching(dir: File, predicate: (File) -> Boolean) {
        try {
            dir.listFiles()?.forEach { file ->
                if (predicate(file)) file.delete()
            }
        } catch (_: Throwable) {
        }
    }
}
