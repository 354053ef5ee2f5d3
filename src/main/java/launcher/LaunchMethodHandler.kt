package launcher

import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import app.dispatch.DispatchRunnable
import contacts.ContactsMethodHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService

/**
 * Opens the system contacts app's form for a new contact.
 */
class LaunchMethodHandler(context: Context, executor: ExecutorService) : ContactsMethodHandler(context, executor) {
    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        val intent = Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The activity is started on the main thread; DispatchRunnable kind 19 starts it and replies.
        mainHandler.post(DispatchRunnable(this, 19, intent, result))
    }
}
