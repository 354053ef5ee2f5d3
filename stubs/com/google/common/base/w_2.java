// Stand-in for Guava's Preconditions and Ascii helpers under the obfuscated name base.w_2.
package com.google.common.base;

/** Argument and state checks, and ASCII lower-casing. */
public final class w_2 {
    private w_2() {}

    /** checkArgument: IllegalArgumentException unless expression holds. */
    public static void h(boolean expression) {
        Preconditions.checkArgument(expression);
    }

    /** checkState: IllegalStateException unless expression holds. */
    public static void t(boolean expression) {
        Preconditions.checkState(expression);
    }

    /** checkArgument with a message template filled with value. */
    public static void e(int value, String template, boolean expression) {
        Preconditions.checkArgument(expression, template, value);
    }

    /** checkArgument with a message template filled with value. */
    public static void k(boolean expression, String template, Object value) {
        Preconditions.checkArgument(expression, template, value);
    }

    /** The string with ASCII upper-case letters lowered; other characters are kept. */
    public static String I(String string) {
        return Ascii.toLowerCase(string);
    }
}
