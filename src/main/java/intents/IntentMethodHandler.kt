package intents

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import app.dispatch.DispatchRunnable
import contacts.ContactsMethodHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService

/**
 * Opens a contact in the system contacts app: "openExternalEdit" to edit it, anything else to
 * view it. The call's "id" argument is the contact id.
 */
class IntentMethodHandler(context: Context, executor: ExecutorService) : ContactsMethodHandler(context, executor) {
    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, call.argument<String>("id"))
        val action = if (call.method == "openExternalEdit") Intent.ACTION_EDIT else Intent.ACTION_VIEW
        val intent = Intent(action, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The activity is started on the main thread; DispatchRunnable kind 9 starts it and replies.
        mainHandler.post(DispatchRunnable(this, 9, intent, result))
    }
}
