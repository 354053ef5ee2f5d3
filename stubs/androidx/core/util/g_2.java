// Stand-in for androidx.core.util.Preconditions (obfuscated g_2).
package androidx.core.util;

/** Argument and state checks. */
public final class g_2 {
    private g_2() {}

    /** Throws IllegalArgumentException with message unless expression holds. */
    public static void b(boolean expression, String message) {
        if (!expression) throw new IllegalArgumentException(message);
    }

    /** Throws IllegalStateException with message unless expression holds. */
    public static void g(boolean expression, String message) {
        if (!expression) throw new IllegalStateException(message);
    }
}
