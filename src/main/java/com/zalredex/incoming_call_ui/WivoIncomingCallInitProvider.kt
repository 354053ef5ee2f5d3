package com.zalredex.incoming_call_ui

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import app.avatar.IncomingCallLauncher

/**
 * Provider used only as an early start-up hook. When the app process is
 * created it hands the application context to [IncomingCallLauncher].
 * It serves no data.
 */
class WivoIncomingCallInitProvider : ContentProvider() {
    /**
     * Returning false without a context leaves the launcher untouched.
     */
    override fun onCreate(): Boolean {
        val app = context ?: return false
        Log.i(TAG, "ContentProvider.onCreate")
        // The context is stored before init is called, so it is already set while init runs.
        IncomingCallLauncher.appContext = app.applicationContext
        IncomingCallLauncher.init(app)
        return true
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?,
    ): Cursor? = null

    /**
     * Every data operation is a no-op; the provider exists only for onCreate.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    private companion object { const val TAG = "WivoSpec380" }
}
