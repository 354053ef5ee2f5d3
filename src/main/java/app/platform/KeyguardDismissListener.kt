/*
 * Forwards each of the three keyguard dismiss outcomes to MainActivity.finishKeyguardDismiss with
 * the same shared flag, result holder, callback and activity. Only success passes true; error and
 * cancellation both pass false.
 */
package app.platform

import android.app.KeyguardManager
import com.zalredex.messenger.app.MainActivity
import kotlin.jvm.internal.Ref

/**
 * Bridges a [KeyguardManager.KeyguardDismissCallback] to
 * [MainActivity.finishKeyguardDismiss].
 */
internal class KeyguardDismissListener(
    private val dismissed: Ref.BooleanRef,
    private val resultRef: Ref.ObjectRef<Any?>,
    private val callback: (Boolean) -> Unit,
    private val activity: MainActivity,
) : KeyguardManager.KeyguardDismissCallback() {

    override fun onDismissError() =
        MainActivity.finishKeyguardDismiss(dismissed, resultRef, callback, activity, false)

    override fun onDismissSucceeded() =
        MainActivity.finishKeyguardDismiss(dismissed, resultRef, callback, activity, true)

    /**
     * Cancellation is reported the same way as an error.
     */
    override fun onDismissCancelled() =
        MainActivity.finishKeyguardDismiss(dismissed, resultRef, callback, activity, false)
}
