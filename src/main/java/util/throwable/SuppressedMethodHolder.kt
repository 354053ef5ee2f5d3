/*
 * Looks up Throwable's public one-argument addSuppressed method by reflection once, when the
 * object is initialized, and leaves it null if absent; getSuppressed is looked up the same way but
 * kept private.
 */
package util.throwable

import java.lang.reflect.Method

object SuppressedMethodHolder {
    @JvmField
    val addSuppressedMethod: Method? =
        Throwable::class.java.methods.firstOrNull { m ->
            m.name == "addSuppressed" && m.parameterTypes.let { p -> p.size == 1 && p[0] == Throwable::class.java }
        }

    @Suppress("unused")
    private val getSuppressedMethod: Method? =
        Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
}
