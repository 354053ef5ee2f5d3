// Stand-in for Flutter's ViewUtils: a visitor over views, and the check whether a view is of given classes.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }

    /** True when the view is an instance of one of the classes. */
    public static boolean isViewOfType(Class<?>[] classes, View view) {
        for (Class<?> c : classes) {
            if (c.isInstance(view)) return true;
        }
        return false;
    }
}
