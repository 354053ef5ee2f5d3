// Stand-in for flutter_callkit_incoming's incoming-call screen (the plugin is not served).
package com.hiennv.flutter_callkit_incoming

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows the caller of EXTRA_CALLKIT_INCOMING_DATA with an avatar view named `ivAvatar`, as the
 * plugin's layout does, so the app can find and fill that view.
 */
class CallkitIncomingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent?.extras?.getBundle("EXTRA_CALLKIT_INCOMING_DATA")
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val avatar = ImageView(this)
        avatar.id = resources.getIdentifier("ivAvatar", "id", packageName)
        root.addView(avatar)
        root.addView(TextView(this).apply { text = data?.getString("EXTRA_CALLKIT_NAME_CALLER") ?: "" })
        setContentView(root)
    }
}
