/*
 * Packages one deferred callback as a Runnable. A target, an integer code and a payload are
 * captured at construction, and run() casts them according to dispatchType and invokes the
 * matching listener, activity-result, camera or diagnostics callback. The two constructors differ
 * only in parameter order and store the same fields, so callers can pass code and payload in
 * either position. The casts are unchecked, so a target or payload that does not match the
 * dispatchType throws ClassCastException when the runnable runs, on whichever thread executes it.
 */
package dispatch

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import androidx.camera.camera2.internal.ResultCodeCompleter
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureFailure
import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.SessionConfig
import app.result.ActivityResultCallback
import data.ResultHolder
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Multi-purpose callback/event dispatch Runnable.
 * Handles multiple callback types across Camera, Activity, and other components.
 */
class DispatchRunnable : Runnable {
    /**
     * Selects the branch in run(). Values 0 to 7 are handled explicitly, and any other value is
     * treated as a diagnostics dispatch on a SessionConfig.
     */
    val dispatchType: Int
    val target: Any?
    val code: Int
    val payload: Any?

    constructor(target: Any?, payload: Any?, code: Int, dispatchType: Int) {
        this.target = target
        this.code = code
        this.payload = payload
        this.dispatchType = dispatchType
    }

    constructor(target: Any?, code: Int, payload: Any?, dispatchType: Int) {
        this.target = target
        this.code = code
        this.payload = payload
        this.dispatchType = dispatchType
    }

    override fun run() {
        when (dispatchType) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val listeners = target as CopyOnWriteArraySet<ListenerEntry>
                val listener = payload as ListenerInvoker

                // The set is copy-on-write, so iteration sees a snapshot and entries can be added
                // or removed during dispatch without a concurrent modification error.
                for (entry in listeners) {
                    if (!entry.removed) {
                        // A code of -1 means there is nothing to pass to the handler, but the
                        // entry is still marked notified and its listener invoked.
                        if (code != -1) {
                            entry.handler.accept(code)
                        }
                        entry.notified = true
                        listener.invoke(entry.listener)
                    }
                }
            }
            1 -> {
                val context = target as androidx.activity.ActivityResultRegistry
                val resultData = payload as ResultHolder
                val result = resultData.value

                // A result whose request code has no registered key is dropped.
                val key = context.codeToKey[code]
                if (key != null) {
                    val entry = context.keyToEntry[key]
                    // With no callback attached, the result is parked under its key for later
                    // delivery, and the key is taken out of the pending set.
                    if (entry?.callback == null) {
                        context.pendingKeys.remove(key)
                        context.pendingResults[key] = result
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        val callback = entry.callback as ActivityResultCallback<Any>
                        // The callback fires only while the key is still marked launched, and
                        // removing the key means one launch delivers at most once.
                        if (context.launchedKeys.remove(key)) {
                            callback.onResult(result)
                        }
                    }
                }
            }
            2 -> {
                val activityRegistry = target as androidx.activity.ActivityResultRegistry
                val exception = payload as IntentSender.SendIntentException
                val intent = Intent(
                    "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST"
                ).putExtra(
                    "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                    exception
                )
                // The result is Activity.RESULT_CANCELED, with the send failure carried in the
                // intent extra.
                activityRegistry.dispatchResult(code, Activity.RESULT_CANCELED, intent)
            }
            3 -> {
                (target as CameraCaptureCallback).onCaptureFailed(code, payload as CameraCaptureFailure)
            }
            4 -> {
                (target as CameraCaptureCallback).onCaptureCompleted(code, payload as CameraCaptureResult)
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                (target as ResultCodeCompleter<Any>).complete(payload as androidx.concurrent.futures.Completer, code)
            }
            // Types 6 and 7 unwrap a camera callback wrapper and forward the code to the wrapped
            // platform callback, with the payload as the session or device.
            6 -> {
                (target as androidx.camera.camera2.internal.k_2)
                (payload as CameraCaptureSession)
                (target.wrappedCallback as CameraCaptureSession.CaptureCallback)
                    .onCaptureSequenceAborted(payload, code)
            }
            7 -> {
                (target as androidx.camera.camera2.internal.DeviceStateCallbackWrapper)
                (payload as CameraDevice)
                (target.wrappedCallback as CameraDevice.StateCallback).onError(payload, code)
            }
            else -> {
                ((target as SessionConfig).diagnosticsCallback as androidx.profileinstaller.DiagnosticsCallback).onResultReceived(code, payload)
            }
        }
    }
}
