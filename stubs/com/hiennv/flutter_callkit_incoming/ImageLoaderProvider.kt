// Stand-in for flutter_callkit_incoming's ImageLoaderProvider (the plugin is not served).
package com.hiennv.flutter_callkit_incoming

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.net.HttpURLConnection
import java.net.URL

/**
 * Loads caller avatars: [loadIntoView] and [loadIntoTarget] fetch a URL with request headers off
 * the main thread and hand the decoded bitmap on the main thread to [showInView] (an ImageView)
 * or [deliverToTarget] (a [Target]).
 */
object ImageLoaderProvider {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun showInView(bitmap: Bitmap, imageView: ImageView) {
        imageView.setImageBitmap(bitmap)
    }

    fun loadIntoView(url: String, headers: HashMap<String, Any?>, imageView: ImageView) {
        load(url, headers) { showInView(it, imageView) }
    }

    fun loadIntoTarget(url: String, headers: HashMap<*, *>, target: Target, resources: Resources) {
        load(url, headers) { deliverToTarget(it, target, resources) }
    }

    fun deliverToTarget(bitmap: Bitmap, target: Target, resources: Resources) {
        target.onSuccess(BitmapDrawable(resources, bitmap))
    }

    // A failed fetch or an undecodable body leaves the target untouched.
    private fun load(url: String, headers: Map<*, *>, done: (Bitmap) -> Unit) {
        Thread {
            val bitmap = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                for ((key, value) in headers) connection.setRequestProperty(key.toString(), value.toString())
                try {
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                null
            }
            if (bitmap != null) mainHandler.post { done(bitmap) }
        }.start()
    }
}
