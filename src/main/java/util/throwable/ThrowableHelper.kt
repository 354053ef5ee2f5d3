/*
 * Attaches exception to cause as suppressed through reflection, and does nothing when the method
 * is unavailable.
 */
package util.throwable

open class ThrowableHelper {

	open fun addSuppressed(cause: Throwable, exception: Throwable) {
		SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
	}
}
