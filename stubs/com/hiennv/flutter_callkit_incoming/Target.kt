// Stand-in for the image target of flutter_callkit_incoming's image loader (the plugin is not served).
package com.hiennv.flutter_callkit_incoming

import android.graphics.drawable.Drawable

/** Receives a loaded image, e.g. the large icon of the incoming-call notification. */
fun interface Target {
    fun onSuccess(result: Drawable)
}
