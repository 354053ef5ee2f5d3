/*
 * Holds the shared state and helpers for incoming-call avatars: executors, a main-thread handler,
 * per-id callback lists and resolved paths, and the wivo_call_avatar directory under cacheDir.
 * fileNameFor maps call ids to file names, so sweepCache can keep the files of active calls and
 * drop stale ones. completeCallbacks drains the waiters for one id once a path is known.
 * showAvatar sets a bitmap on screen and reschedules itself on the main looper.
 */
package app.avatar

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import org.json.JSONArray
import java.io.File
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object AvatarCache {
    val singleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    val cachedExecutor: ExecutorService = Executors.newCachedThreadPool()
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    val seenActive: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
    /**
     * Keyed by call id, each list holds the callbacks still waiting for that id's avatar path, and
     * the entry is removed when they run.
     */
    val callbacks: HashMap<String, ArrayList<(String) -> Unit>?> = HashMap()
    val resolvedPaths: HashMap<String, String?> = HashMap()
    var initialized: Boolean = false

    /**
     * Returns trimmed, non-empty ids in array order with duplicates dropped. Null text counts as
     * an empty array, and any parse failure gives an empty set; for example, [{"id":" a
     * "},{"id":"a"},3] gives {a}.
     */
    fun parseActiveIds(json: String?): Set<String> {
        try {
            val calls = JSONArray(json ?: "[]")
            val ids = LinkedHashSet<String>()
            val length = calls.length()
            for (i in 0 until length) {
                val id = calls.optJSONObject(i)?.optString("id")?.trim() ?: ""
                if (id.isNotEmpty()) {
                    ids.add(id)
                }
            }
            return ids
        } catch (th: Throwable) {
            return emptySet()
        }
    }

    fun fileNameFor(callId: String): String {
        // Every character other than letters, digits, _ and - becomes _, and the result is cut to
        // 96 characters. For example, " ab/c.1 " becomes ab_c_1.img, while a blank id gives an
        // empty name.
        val name = Regex("[^A-Za-z0-9_-]").replace(callId.trim(), "_").take(96)
        return if (name.isEmpty()) "" else "$name.img"
    }

    // hands the path to every callback waiting for this id and remembers a non-empty path
    fun completeCallbacks(id: String, path: String) {
        // The list is removed before the callbacks run, so a repeat call for the same id finds
        // nothing, invokes nothing and stores nothing.
        val list = callbacks.remove(id)
        if (list != null) {
            if (path.isNotEmpty()) {
                resolvedPaths[id] = path
            }
            for (index in 0 until list.size) {
                list[index].invoke(path)
            }
        }
    }

    fun showAvatar(activity: Activity, imageView: ImageView, bitmap: Bitmap, attempt: Int) {
        // Returns silently once the activity is finishing or destroyed, which also ends any retry
        // chain.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        try {
            imageView.setImageBitmap(bitmap)
            imageView.visibility = View.VISIBLE
            if (attempt == 0) {
                Log.i("WIVO_CALL_AVATAR", "native set ok ${bitmap.width}x${bitmap.height}")
            }
            // Attempt 3 or higher stops here. Lower attempts post an AvatarRetryTask carrying this
            // attempt number, 1500 ms later.
            if (attempt >= 3) {
                return
            }
        } catch (th: Throwable) {
            Log.w("WIVO_CALL_AVATAR", "native set ${th.javaClass.simpleName}")
            return
        }
        mainHandler.postDelayed(
            AvatarRetryTask(activity, imageView, bitmap, attempt),
            1500L
        )
    }

    fun sweepCache(context: Context, activeSet: Set<String>) {
        try {
            val fileNames = ArrayList<String>(activeSet.size)
            val activeSetIterator = activeSet.iterator()
            while (activeSetIterator.hasNext()) {
                fileNames.add(fileNameFor(activeSetIterator.next()))
            }
            // The comparison uses file names, not ids, so an active call's image survives only
            // while fileNameFor maps its id to that same name.
            val set = fileNames.toSet()
            val dir = File(context.cacheDir, "wivo_call_avatar")
            val currentTimeMillis = System.currentTimeMillis()
            val dirFiles = dir.listFiles()
            if (dirFiles != null) {
                for (file in dirFiles) {
                    // A file is kept if it belongs to an active call or was modified within the
                    // last 120000 ms (two minutes). For example, an orphan written 90 s ago stays
                    // until a later sweep; old .part files match no active name and are removed
                    // too.
                    if (!set.contains(file.name) && currentTimeMillis - file.lastModified() > 120000) {
                        file.delete()
                    }
                }
            }
        } catch (th: Throwable) {
            Log.w("WIVO_CALL_AVATAR", "sweep ${th.javaClass.simpleName}")
        }
    }
}
